package app.download;

public interface CodeCallback {
	public void onResult(int code);

	public void onError(int code);
}
