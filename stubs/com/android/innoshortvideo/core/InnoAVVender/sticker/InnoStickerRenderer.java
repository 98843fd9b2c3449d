// Stand-in for the short-video SDK's sticker renderer (InnoStickerRenderer), which is in no
// file: it has no engine and hands every frame's texture back unchanged.
package com.android.innoshortvideo.core.InnoAVVender.sticker;

import com.android.innoshortvideo.core.InnoAVVender.BaseVenderRender;
import com.android.innoshortvideo.core.InnoAVVender.VenderInterface.IVenderController;

public class InnoStickerRenderer extends BaseVenderRender implements IVenderController {
}
