/*
 * Writes a 7-byte AAC ADTS header in place at the start of an audio packet of at least 7 bytes,
 * mapping the sample rate and channel count through the two lookup helpers.
 */
package com.brinotia.media.core.base;

public class MediaCoreUtils {

    /**
     * Counts other than 1 and 2 fall back to mono.
     */
    public static int getAudioChannelConfig(int channels) {
        switch (channels) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Unlisted rates fall back to index 4, the 44100 entry.
     */
    public static int getAudioFrequencyIndex(int sampleRate) {
        switch (sampleRate) {
            case 96000:
                return 0;
            case 88200:
                return 1;
            case 64000:
                return 2;
            case 48000:
                return 3;
            case 44100:
                return 4;
            case 32000:
                return 5;
            case 24000:
                return 6;
            case 22050:
                return 7;
            case 16000:
                return 8;
            case 12000:
                return 9;
            case 11025:
                return 10;
            case 8000:
                return 11;
            case 7350:
                return 12;
            default:
                return 4;
        }
    }

    public static void addADTStoPacket(byte[] packet, int sampleRate, int channels) {
        if (packet == null) {
            return;
        }

        int freq = getAudioFrequencyIndex(sampleRate);
        int chanCfg = getAudioChannelConfig(channels);

        packet[0] = (byte)0xFF;
        packet[1] = (byte)0xF9;
        packet[2] = (byte)(0x40 + (freq << 2) + (chanCfg >> 2));
        // The frame length written here is packet.length, so the packet must already hold the
        // header plus the payload. For example, 1000 bytes gives a length part of 0 in this byte,
        // 125 in byte 4 and 0x1F in byte 5.
        packet[3] = (byte)(((chanCfg & 3) << 6) + (packet.length >> 11));
        packet[4] = (byte)((packet.length & 0x7ff) >> 3);
        packet[5] = (byte)(((packet.length & 7) << 5) + 0x1f);
        packet[6] = (byte)0xFC;
    }
}
