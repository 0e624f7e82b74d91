package lamy.support.callback;

/**
 * ethName says which interface changed, so several interfaces can report separately.
 */
public interface IEthernetLinkedListener {
    /**
     * @param status  0 connected 1 disconnected
     **/
    void ethernetLinked(String ethName, int status);
}
