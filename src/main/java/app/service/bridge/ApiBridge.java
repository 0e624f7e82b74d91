/*
 * Subclass that passes every callClientApi2 call straight to sdk.bridge.ApiBridge.
 */
package app.service.bridge;

public class ApiBridge extends sdk.bridge.ApiBridge {
	
	@Override
	public <T> T callClientApi2(String name, Object... args) {
		return super.callClientApi2(name, args);	
	}
	
}
