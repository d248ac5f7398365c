package com.selvenex.ipcam.mediaplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the H.264 SPS and PPS in Annex-B frames. msps/mpps hold the NAL units with a 4-byte start
 * code (csd-0/csd-1); mspsData holds the picture size read from the SPS.
 */
public class SpsPps {

	/** Picture size coded in a sequence parameter set. */
	public static class SpsData {
		public int width;
		public int height;
	}

	public SpsData mspsData;
	public byte[] mppsData;
	public byte[] msps;
	public byte[] mpps;

	public void checkFrame(byte[] frame) {
		for (int[] nal : nals(frame)) {
			int type = frame[nal[0]] & 0x1f;
			if (type == 7 && mspsData == null) {
				msps = withStartCode(frame, nal);
				mspsData = parseSps(frame, nal[0] + 1, nal[1]);
			} else if (type == 8 && mpps == null) {
				mpps = withStartCode(frame, nal);
				mppsData = mpps;
			}
		}
	}

	/** Reads width and height from an H.264 SPS payload (after the NAL header), or null. */
	static SpsData parseSps(byte[] buf, int from, int to) {
		try {
			Bits b = new Bits(buf, from, to);
			int profile = b.u(8);
			b.u(16);
			b.ue();
			int chroma = 1;
			if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 || profile == 83
					|| profile == 86 || profile == 118 || profile == 128 || profile == 138 || profile == 139 || profile == 134) {
				chroma = b.ue();
				if (chroma == 3) b.u(1);
				b.ue();
				b.ue();
				b.u(1);
				if (b.u(1) == 1) {
					for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
						if (b.u(1) == 1) {
							int last = 8, next = 8;
							for (int j = 0; j < (i < 6 ? 16 : 64) && next != 0; j++) {
								next = (last + b.se() + 256) % 256;
								last = next == 0 ? last : next;
							}
						}
					}
				}
			}
			b.ue();
			int pocType = b.ue();
			if (pocType == 0) {
				b.ue();
			} else if (pocType == 1) {
				b.u(1);
				b.se();
				b.se();
				for (int n = b.ue(); n > 0; n--) b.se();
			}
			b.ue();
			b.u(1);
			int mbw = b.ue() + 1, mapUnits = b.ue() + 1;
			int frameMbsOnly = b.u(1);
			if (frameMbsOnly == 0) b.u(1);
			b.u(1);
			int cropX = chroma == 0 || chroma == 3 ? 1 : 2, cropY = (chroma == 1 ? 2 : 1) * (2 - frameMbsOnly);
			SpsData d = new SpsData();
			d.width = mbw * 16;
			d.height = (2 - frameMbsOnly) * mapUnits * 16;
			if (b.u(1) == 1) {
				d.width -= (b.ue() + b.ue()) * cropX;
				d.height -= (b.ue() + b.ue()) * cropY;
			}
			return d;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Each NAL unit of an Annex-B buffer as {first byte after the start code, end}. */
	static List<int[]> nals(byte[] f) {
		List<int[]> list = new ArrayList<>();
		int start = -1;
		for (int i = 0; i + 2 < f.length; i++) {
			if (f[i] == 0 && f[i + 1] == 0 && f[i + 2] == 1) {
				if (start >= 0) list.add(new int[]{start, i > 0 && f[i - 1] == 0 ? i - 1 : i});
				start = i + 3;
				i += 2;
			}
		}
		if (start >= 0 && start < f.length) list.add(new int[]{start, f.length});
		return list;
	}

	static byte[] withStartCode(byte[] f, int[] nal) {
		byte[] out = new byte[nal[1] - nal[0] + 4];
		out[3] = 1;
		System.arraycopy(f, nal[0], out, 4, nal[1] - nal[0]);
		return out;
	}

	/** Exp-Golomb bit reader over a NAL payload; drops emulation-prevention bytes. */
	static class Bits {
		private final byte[] d;
		private int pos;

		Bits(byte[] buf, int from, int to) {
			byte[] out = new byte[to - from];
			int n = 0, zeros = 0;
			for (int i = from; i < to; i++) {
				if (zeros >= 2 && buf[i] == 3) {
					zeros = 0;
					continue;
				}
				zeros = buf[i] == 0 ? zeros + 1 : 0;
				out[n++] = buf[i];
			}
			d = Arrays.copyOf(out, n);
		}

		int u(int n) {
			int v = 0;
			for (int i = 0; i < n; i++, pos++) {
				v = (v << 1) | ((d[pos >> 3] >> (7 - (pos & 7))) & 1);
			}
			return v;
		}

		int ue() {
			int zeros = 0;
			while (u(1) == 0) zeros++;
			return (1 << zeros) - 1 + u(zeros);
		}

		int se() {
			int v = ue();
			return (v & 1) == 1 ? (v + 1) / 2 : -(v / 2);
		}
	}
}
