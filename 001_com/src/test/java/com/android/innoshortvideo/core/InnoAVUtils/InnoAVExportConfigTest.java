/*
 * Unit tests of InnoAVExportConfig, checking the MediaCoreExportSetting it builds from a preset.
 * The second test checks how the bit rate and frame rate setters clamp their values and interact.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.MediaCoreExportSetting;
import com.brinotia.media.core.encode.GifEncoderCore2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Export presets as the media core receives them, and the limits on rate changes. */
public class InnoAVExportConfigTest {

    @Test
    public void presetsGiveEncoderSizesAndRates() {
        MediaCoreExportSetting file = new InnoAVExportConfig(InnoMediaTypeDef.EncodePresetLevel.PRESET_540P_FILE)
                .getMediaCoreExportSetting();
        // For the 540P file preset, the exact width, height and frame rate are checked, with 0 as
        // both the encoder type and the output type.
        assertEquals(544, file.mVideoWidth);
        assertEquals(960, file.mVideoHeight);
        assertEquals(25f, file.mVideoFps, 0f);
        assertEquals(0, file.mEncoderType);
        assertEquals(0, file.mOutputType);

        InnoAVExportConfig gif = new InnoAVExportConfig(InnoMediaTypeDef.EncodePresetLevel.PRESET_400_400_GIF);
        // Choosing GIF output changes the built setting to output type 2 and encoder type 1, and
        // carries the GIF encoding type over.
        gif.setOutType(InnoMediaTypeDef.OutType.GIF);
        gif.setGifEncodeType(InnoMediaTypeDef.GifEncodeType.ENCODING_TYPE_STABLE_HIGH_MEMORY);
        MediaCoreExportSetting out = gif.getMediaCoreExportSetting();
        assertEquals(2, out.mOutputType);
        assertEquals(1, out.mEncoderType);
        assertEquals(GifEncoderCore2.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY, out.mGifEncodeType);
        assertEquals(400, out.mVideoWidth);
        assertEquals(400, out.mVideoHeight);
    }

    @Test
    public void frameRateAndBitRateStayInTheirRanges() {
        InnoAVExportConfig config = new InnoAVExportConfig();
        // Bit rates are clamped into the range 800 to 2500, and frame rates into 10 to 30.
        config.setVideoBitRate(100);
        assertEquals(800, config.getMediaCoreExportSetting().mVideoBitRate);
        config.setVideoBitRate(9000);
        assertEquals(2500, config.getMediaCoreExportSetting().mVideoBitRate);
        config.setFrameRate(60);
        assertEquals(30f, config.getMediaCoreExportSetting().mVideoFps, 0f);
        config.setFrameRate(2);
        assertEquals(10f, config.getMediaCoreExportSetting().mVideoFps, 0f);

        // setFrameRate scales the bit rate by the new rate over the old one. The old rate here is
        // 10, because the earlier setFrameRate(2) was clamped to 10.
        config.setVideoBitRate(1000);
        config.setFrameRate(25);
        config.setFrameRate(15);
        // 1000 * 25/10 = 2500, then 2500 * 15/25 = 1500.
        assertEquals(1500, config.getMediaCoreExportSetting().mVideoBitRate);
    }
}
