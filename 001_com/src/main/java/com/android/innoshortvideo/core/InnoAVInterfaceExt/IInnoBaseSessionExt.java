package com.android.innoshortvideo.core.InnoAVInterfaceExt;

/**
 * A session of the extended interface: source, preview and filters.
 */
public interface IInnoBaseSessionExt {
    /**
     * Sets the colour lookup picture of the chain; null removes the lookup filter.
     */
    void setLutFilter(String strLut);
}
