// Stand-in for the short-video SDK's export renderer (GLAlbumExport), which is in no file: an export
// source with no decoder, which renders nothing.
package sdk.android.innshortvideo.innimageprocess.input;

public class GLAlbumExport extends GLExport {
}
