/*
 * Part of the stand-in streaming host (tests and tries on this machine only): a tiny H.264 encoder
 * that writes real, decodable Annex B frames. Every frame is an IDR picture whose macroblocks are
 * all I_PCM (raw samples), baseline profile, CAVLC, so no transform or entropy tables are needed.
 */
package standin.streamhost;

import java.io.ByteArrayOutputStream;

public class H264Frames {
    private final int width;
    private final int height;

    /** width and height are multiples of 16. */
    public H264Frames(int width, int height) {
        if (width % 16 != 0 || height % 16 != 0) {
            throw new IllegalArgumentException("size must be a multiple of 16");
        }
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** One access unit: SPS, PPS and an IDR slice, each after a 4-byte start code. */
    public byte[] frame(int index) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        nal(out, 0x67, sps());
        nal(out, 0x68, pps());
        nal(out, 0x65, idrSlice(index));
        return out.toByteArray();
    }

    private byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66);            // profile_idc: baseline
        b.u(8, 0);             // constraint flags
        b.u(8, 30);            // level_idc 3.0
        b.ue(0);               // seq_parameter_set_id
        b.ue(0);               // log2_max_frame_num_minus4
        b.ue(2);               // pic_order_cnt_type
        b.ue(1);               // max_num_ref_frames
        b.u(1, 0);             // gaps_in_frame_num_value_allowed_flag
        b.ue(width / 16 - 1);
        b.ue(height / 16 - 1);
        b.u(1, 1);             // frame_mbs_only_flag
        b.u(1, 1);             // direct_8x8_inference_flag
        b.u(1, 0);             // frame_cropping_flag
        b.u(1, 0);             // vui_parameters_present_flag
        b.trailing();
        return b.bytes();
    }

    private byte[] pps() {
        Bits b = new Bits();
        b.ue(0);               // pic_parameter_set_id
        b.ue(0);               // seq_parameter_set_id
        b.u(1, 0);             // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);             // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);               // num_slice_groups_minus1
        b.ue(0);               // num_ref_idx_l0_default_active_minus1
        b.ue(0);               // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);             // weighted_pred_flag
        b.u(2, 0);             // weighted_bipred_idc
        b.se(0);               // pic_init_qp_minus26
        b.se(0);               // pic_init_qs_minus26
        b.se(0);               // chroma_qp_index_offset
        b.u(1, 1);             // deblocking_filter_control_present_flag
        b.u(1, 0);             // constrained_intra_pred_flag
        b.u(1, 0);             // redundant_pic_cnt_present_flag
        b.trailing();
        return b.bytes();
    }

    private byte[] idrSlice(int index) {
        Bits b = new Bits();
        b.ue(0);               // first_mb_in_slice
        b.ue(7);               // slice_type: I (all slices)
        b.ue(0);               // pic_parameter_set_id
        b.u(4, 0);             // frame_num
        b.ue(index & 1);       // idr_pic_id differs between neighbouring IDR pictures
        b.u(1, 0);             // no_output_of_prior_pics_flag
        b.u(1, 0);             // long_term_reference_flag
        b.se(0);               // slice_qp_delta
        b.ue(1);               // disable_deblocking_filter_idc
        int mbsW = width / 16;
        int mbsH = height / 16;
        for (int my = 0; my < mbsH; my++) {
            for (int mx = 0; mx < mbsW; mx++) {
                b.ue(25);      // mb_type I_PCM
                b.align();     // pcm_alignment_zero_bit
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        b.u(8, luma(mx * 16 + x, my * 16 + y, index));
                    }
                }
                for (int i = 0; i < 64; i++) {
                    b.u(8, 128);           // Cb
                }
                for (int i = 0; i < 64; i++) {
                    b.u(8, 96 + (index * 8) % 64); // Cr changes with the frame
                }
            }
        }
        b.trailing();
        return b.bytes();
    }

    /** A diagonal gradient that moves one pixel per frame; values stay within 16..235. */
    private int luma(int x, int y, int index) {
        return 16 + ((x + y + index) * 4) % 220;
    }

    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xFF;
            if (zeros == 2 && v <= 3) {
                out.write(3);  // emulation_prevention_three_byte
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
    }

    /** MSB-first bit writer with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                bit((value >> i) & 1);
            }
        }

        void ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            u(len - 1, 0);
            u(len, v);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void bit(int b) {
            current = (current << 1) | b;
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
        }

        void align() {
            while (count != 0) {
                bit(0);
            }
        }

        void trailing() {
            bit(1);
            align();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
