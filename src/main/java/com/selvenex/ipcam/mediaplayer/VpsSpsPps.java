package com.selvenex.ipcam.mediaplayer;

import java.io.ByteArrayOutputStream;

/**
 * Finds the H.265 VPS, SPS and PPS in Annex-B frames. mVpsSpsPpsData holds all three with start
 * codes (csd-0) once each has been seen; mspsData holds the picture size read from the SPS.
 */
public class VpsSpsPps {

	public byte[] mVpsSpsPpsData;
	public SpsPps.SpsData mspsData;
	private byte[] vps, sps, pps;

	public void checkFrame(byte[] frame) {
		for (int[] nal : SpsPps.nals(frame)) {
			int type = (frame[nal[0]] & 0x7e) >> 1;
			if (type == 32 && vps == null) {
				vps = SpsPps.withStartCode(frame, nal);
			} else if (type == 33 && sps == null) {
				sps = SpsPps.withStartCode(frame, nal);
				mspsData = parseSps(frame, nal[0] + 2, nal[1]);
			} else if (type == 34 && pps == null) {
				pps = SpsPps.withStartCode(frame, nal);
			}
		}
		if (mVpsSpsPpsData == null && vps != null && sps != null && pps != null && mspsData != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(vps, 0, vps.length);
			out.write(sps, 0, sps.length);
			out.write(pps, 0, pps.length);
			mVpsSpsPpsData = out.toByteArray();
		}
	}

	/** Reads width and height from an H.265 SPS payload (after the 2-byte NAL header), or null. */
	static SpsPps.SpsData parseSps(byte[] buf, int from, int to) {
		try {
			SpsPps.Bits b = new SpsPps.Bits(buf, from, to);
			b.u(4);
			int subLayers = b.u(3);
			b.u(1);
			b.u(8);
			b.u(32);
			b.u(24);
			b.u(24);
			b.u(8);
			int[] present = new int[subLayers];
			for (int i = 0; i < subLayers; i++) present[i] = b.u(2);
			if (subLayers > 0) b.u(2 * (8 - subLayers));
			for (int i = 0; i < subLayers; i++) {
				if ((present[i] & 2) != 0) { b.u(24); b.u(32); b.u(32); }
				if ((present[i] & 1) != 0) b.u(8);
			}
			b.ue();
			int chroma = b.ue();
			if (chroma == 3) b.u(1);
			SpsPps.SpsData d = new SpsPps.SpsData();
			d.width = b.ue();
			d.height = b.ue();
			if (b.u(1) == 1) {
				int subW = chroma == 1 || chroma == 2 ? 2 : 1, subH = chroma == 1 ? 2 : 1;
				d.width -= (b.ue() + b.ue()) * subW;
				d.height -= (b.ue() + b.ue()) * subH;
			}
			return d;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
