/*
 * Renderer type that adds nothing and inherits everything from BaseVenderRender.
 */
package com.android.innoshortvideo.core.InnoAVVender;

public class InnoVenderRender extends BaseVenderRender{

}
