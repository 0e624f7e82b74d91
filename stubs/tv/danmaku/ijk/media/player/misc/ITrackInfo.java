// Stand-in for ijkplayer-java's ITrackInfo (ijkplayer is not served): only the type is used.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
