package lamy.support.system;

/**
 * Holds only string constants; its simple name clashes with android.content.Intent, so imports
 * need care.
 */
public class Intent {
	
	/** Action of the global button. */
	public static final String ACTION_GLOBAL_BUTTON = "android.intent.action.GLOBAL_BUTTON";
	
	/** A KeyEvent object containing the event that triggered the
	 * key's behavior. get means getParcelableExtra("android.intent.extra.KEY_EVENT"). */
	public static final String EXTRA_KEY_EVENT = "android.intent.extra.KEY_EVENT"; 
	
}
