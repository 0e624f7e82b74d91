// Stand-in for skin-support's skin loading listener (library not served); no member is called here.
package skin.loader;

public interface SkinLoaderListener {
}
