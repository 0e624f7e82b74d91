// Stand-in for skin-support's skin loading listener (library not served).
package skin.loader;

public interface SkinLoaderListener {

    default void onStart() {
    }

    default void onSuccess() {
    }

    default void onFailed(String errMsg) {
    }
}
