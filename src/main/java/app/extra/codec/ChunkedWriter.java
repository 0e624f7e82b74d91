package app.extra.codec;

public class ChunkedWriter {
	public interface ChunkListener {
		void onChunk(byte[] chunk, int off, int len);
	}

	private int chunkSize = 0;
	private int filled = 0;
	private boolean enabled = true;
	private byte[] chunk = new byte[4096];
	private ChunkListener listener = null;

	public ChunkedWriter() {
		chunkSize = 4096; // 固定为4K大小。
	}

	public void write(byte[] arr, int off, int len) {
		if (!enabled || arr == null || off < 0 || len < 0)
			return;
		// len acts as an end position, not a count. Each loop pass keeps len fixed while off
		// advances.
		do {
		int wcap = len - off; // 需写的字节大小。
		int canw = chunkSize - filled; // 能写的字节大小。
		int cpl = Math.min(wcap, canw);
		System.arraycopy(arr, off, chunk, filled, cpl); // 将该字节大小拷贝进内部缓冲区。
		filled += cpl; // 接着追加。
		off = off + cpl; // 已写的字节下标。
		// Bytes short of a full chunk stay buffered until later writes fill it. close() drops them
		// without notifying the listener.
		if (filled == chunkSize) { // 如果此时内部缓冲区已满，那么通知监听器。
			if (listener != null) {
				// 新建byte[]，避免后续byte[]清空影响其它引用数据。
				listener.onChunk(chunk.clone(), 0, chunkSize);
			}
			filled = 0;
		}
		// One loop pass per 4096 bytes. With off 0 and len 10000, two chunks are emitted and 1808
		// bytes stay buffered.
		} while (off < len); // 如果已写的字节下标小于总体字节数，那么发起再次继续填充流程。
	}

	public void close() {
		// After close, write returns early, so the null chunk is never touched.
		enabled = false;
		chunk = null;
		listener = null;
	} // 彻底关闭变量。

	public void setListener(ChunkListener listener) {
		this.listener = listener;
	}
}
