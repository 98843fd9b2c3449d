package com.android.innoshortvideo.core.InnoAVVender.VenderInterface;

/**
 * Control of a vendor beauty renderer, handed to the app by the camera sessions.
 */
public interface IVenderController {
}
