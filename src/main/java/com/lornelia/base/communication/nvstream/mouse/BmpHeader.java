/*
 * Builds the fixed 54-byte header of an uncompressed BMP for a 32x32 image at 32 bits per pixel,
 * stored top-down, in little-endian order. A caller runs write() once to fill the buffer with the
 * 14-byte file header and then the 40-byte info header, reads the result through getBytes(), and
 * appends 4096 bytes of pixel data after it.
 */
package com.lornelia.base.communication.nvstream.mouse;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * BMP文件头实现类，按照BMP文件格式规范生成头信息。
 * BMP文件结构包含文件头(Bitmap File Header)和信息头(Bitmap Info Header)两部分。
 *
 * 生成的头描述一张32x32、每像素32位、自顶向下存储的图像，采用小端字节序。
 */
public class BmpHeader {

    // 文件头结构（共14字节）
    /** 文件类型标识（'BM'，小端存储为0x4D42） */
    private short bfType = 0x4D42; // 'BM'小端存储
    /** 文件总大小（头+数据，单位：字节） */
    private int bfSize = 14 + 40 + 4096;
    /** 保留字段（必须为0） */
    private short bfReserved1 = 0x0000;
    private short bfReserved2 = 0x0000;
    /** 文件头到像素数据的偏移量（14+40=54字节） */
    private int bfOffBits = 14 +40;

    // 信息头结构（共40字节）
    private int biSize = 40;
    private int biWidth = 32;     // 图像宽度（单位：像素）
    private int biHeight = -32;   // 图像高度（负值表示自顶向下存储）
    private short biPlanes = 1;       // 色彩平面数（必须为1）
    private short biBitCount = 32;// 每像素位数
    private int biCompression = 0;   // 压缩类型（0表示无压缩）
    private int biSizeImage = 4096;  // 图像数据总大小（32 × 32 × 4字节）
    private int biXPelsPerMeter = 0; // 水平分辨率（未使用）
    private int biYPelsPerMeter = 0; // 垂直分辨率（未使用）
    private int biClrUsed = 0;        // 调色板颜色数（0表示使用最大数）
    private int biClrImportant = 0;   // 重要颜色数（0表示全部重要）

    // 头数据缓冲区（54字节头信息的二进制形式）
    private ByteBuffer headerData = ByteBuffer.allocate(bfOffBits).order(ByteOrder.LITTLE_ENDIAN);

    /**
     * The buffer starts zero-filled, so getBytes() returns 54 zero bytes until write() has run.
     */
    public BmpHeader() {
        ((Buffer) headerData).rewind(); // 重置缓冲区位置到起始位置
    }

    /**
     * 写入BMP文件头（14字节）数据到缓冲区
     */
    private void writeBitmapFileHeader() {
        // Little-endian order stores 0x4D42 as 0x42 then 0x4D, which are the ASCII letters B and M
        // at offset 0.
        headerData.putShort(bfType);  // 2字节文件类型标识
        headerData.putInt(bfSize);     // 4字节文件大小
        headerData.putShort(bfReserved1); // 2字节保留字段1
        headerData.putShort(bfReserved2); // 2字节保留字段2
        headerData.putInt(bfOffBits);   // 4字节像素数据偏移量
    }

    /**
     * 写入BMP信息头（40字节）数据到缓冲区
     */
    private void writeBitmapInfoHeader() {
        headerData.putInt(biSize);       // 4字节头结构大小
        headerData.putInt(biWidth);       // 4字节图像宽度
        headerData.putInt(biHeight);      // 4字节图像高度
        headerData.putShort(biPlanes);        // 2字节平面数（必须为1）
        headerData.putShort(biBitCount);      // 2字节每像素位数
        headerData.putInt(biCompression);    // 4字节压缩类型（0=无压缩）
        headerData.putInt(biSizeImage);      // 4字节图像数据大小
        headerData.putInt(biXPelsPerMeter);  // 4字节水平分辨率（未使用）
        headerData.putInt(biYPelsPerMeter);  // 4字节垂直分辨率（未使用）
        headerData.putInt(biClrUsed);        // 4字节调色板颜色数（0=使用最大数）
        headerData.putInt(biClrImportant);   // 4字节重要颜色数（0=全部重要）
    }

    /**
     * 生成完整的BMP文件头数据（文件头+信息头）
     */
    public void write() {
        // The file header fills bytes 0 to 13 and the info header fills bytes 14 to 53, which is
        // exactly the buffer's capacity; the position is never reset, so a second call throws
        // BufferOverflowException.
        writeBitmapFileHeader();    // 先写入文件头
        writeBitmapInfoHeader();    // 再写入信息头
    }

    /**
     * 获取二进制格式的BMP头数据
     * @return 长度为54字节的byte数组
     */
    public byte[] getBytes() {
        // array() returns the backing array itself, so any change a caller makes to it also alters
        // the header that later callers receive.
        return headerData.array(); // 返回缓冲区原始字节数据
    }
}
