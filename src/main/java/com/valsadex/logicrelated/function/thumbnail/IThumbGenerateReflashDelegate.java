/*
 * Called from ThumbImageGenerateInstance's worker thread per new thumbnail.
 */
package com.valsadex.logicrelated.function.thumbnail;

/**
 * 说明：一个列表项的缩略图已生成
 */
public interface IThumbGenerateReflashDelegate {

    void reflashThumb(int position);
}
