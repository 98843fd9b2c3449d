package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import sdk.android.innshortvideo.innimageprocess.listener.WriteListener;

/**
 * A camera session of the extended interface; it hears its recording writer's progress.
 */
public interface IInnoCameraSessionExt extends WriteListener {
}
