// Stand-in for ijkplayer-java's MediaInfo (ijkplayer is not served): only the type is used.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
}
