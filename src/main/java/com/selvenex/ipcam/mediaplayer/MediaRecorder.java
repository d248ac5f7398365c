/*
 * Records an H.264 or H.265 video stream, with optional audio, into an MP4 file through
 * MediaMuxer. write() runs on the caller's thread and adds the video track once parameter sets are
 * found in the stream. When audio is enabled, PCM is handed to the inner AudioEncoder, which
 * encodes it to AAC and adds the audio track. Both paths feed one shared queue, which the muxer
 * thread drains into the file only after the muxer has started. Without audio, the muxer starts as
 * soon as the video track is added; with audio, it starts in the encoder thread when the audio
 * track is added. release() stops the threads before the shared queue is discarded.
 */
package com.selvenex.ipcam.mediaplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.selvenex.ipcam.MyLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MediaRecorder {

	private static final String TAG = "MediaRecorder";

	/**
	 * Marked volatile because it is written by the muxer thread and read by write() and by the
	 * encoder thread.
	 */
	private volatile MediaMuxer mMuxer;                                         //媒体混合器
	private volatile int videoTrackIndex = -1;                                  //视频轨道
	private volatile int audioTrackIndex = -1;                                  //音频轨道
	/**
	 * 0 selects H.264 key-frame detection and any other value selects H.265. It is set on every
	 * video write and read by the muxer thread.
	 */
	private volatile int mCodec = 0;                                                //编码格式

	private volatile boolean isRun = true;                                      //开始运行线程
	/**
	 * The muxer thread polls the queue only after this flag is set. writeSampleData before
	 * muxer.start would fail.
	 */
	private volatile boolean isStarted = false;                                 //音视频数据线程开始
	private boolean bAudio = false;                                             //是否有音频录制

	private AudioEncoder mAudioEncoder = null;

	/**
	 * This queue carries both video frames (type 0) and encoded audio frames (type 1), with
	 * timestamps in milliseconds.
	 */
	private ConcurrentLinkedQueue<FrameData> mediaFrameQueue = new ConcurrentLinkedQueue<>(); //媒体数据队列
	private SpsPps mSpsPps = new SpsPps();
	private VpsSpsPps mVpsSpsPps = new VpsSpsPps();

	private String mRecorderPath  = null;                                       //文件路径

	public MediaRecorder(String path, boolean bAudio) {

		isRun = true;
		isStarted = false;
		this.bAudio = bAudio;
		mRecorderPath = path;

		// The thread creates the MediaMuxer itself, so mMuxer is set asynchronously after
		// construction, and write() drops frames until it is set.
		mMuxeThread.start();
	}

	private Thread mMuxeThread = new Thread(){

		@Override
		public void run() {

			try {
				mMuxer = new MediaMuxer(mRecorderPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			// release() interrupts this loop. An interrupt during either sleep also ends it
			// through the break.
			while(!Thread.interrupted()) {

				if (!isStarted) {  // 等待混合器启动
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					continue;
				}

				FrameData frame = null;
				if(mediaFrameQueue != null)
					frame = mediaFrameQueue.poll();

				if (frame != null) {

					if (frame.mType == 0) { //video

						MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
						bufInfo.offset = 0;
						bufInfo.size = frame.mData.length;
						if (mCodec == 0) {
							// The key-frame flag is derived by scanning the frame's NAL unit
							// types.
							bufInfo.flags = isKeyFrame(frame.mData) == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
						} else {
							bufInfo.flags = isKeyFrameH265(frame.mData) == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
						}
						// Example: a timestamp of 40 ms becomes 40000 µs.
						bufInfo.presentationTimeUs = frame.mTimestamp * 1000; //us

						ByteBuffer byteBuffer = ByteBuffer.allocate(frame.mData.length);
						byteBuffer.put(frame.mData);

						if (videoTrackIndex != -1) {
							mMuxer.writeSampleData(videoTrackIndex, byteBuffer, bufInfo);
						}

					} else {  //audio

						MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
						bufInfo.offset = 0;
						bufInfo.size = frame.mData.length;
						bufInfo.presentationTimeUs = frame.mTimestamp * 1000; //us

						ByteBuffer byteBuffer = ByteBuffer.allocate(frame.mData.length);
						byteBuffer.put(frame.mData);

						if (audioTrackIndex != -1) {
							mMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufInfo);
						}

					}

				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}

			// MediaMuxer.stop throws if the muxer was never started, hence the catch before release.
			if (mMuxer != null) {
				try {
					mMuxer.stop();
				} catch(Exception e) {
					e.printStackTrace();
				}
				mMuxer.release();

				mMuxer = null;
			}
		}
	};


	public void write(int nType, int codec, byte[] buffer, long timestamp) {

		// Frames are dropped both before the muxer thread has created the muxer and after
		// release().
		if(!isRun || mMuxer == null) return;

		if (nType == 0) {

			mCodec = codec;

			if ( codec == 0) {  //H264
				// Parsing repeats on each video frame until both SPS and PPS are found. The frame
				// size comes from the parsed SPS, and the raw SPS and PPS become csd-0 and csd-1.
				if (mSpsPps.mspsData == null || mSpsPps.mppsData == null) {
					mSpsPps.checkFrame(buffer);
				}
				if (mSpsPps.mspsData != null && mSpsPps.mppsData != null && videoTrackIndex == -1) {

					int width = mSpsPps.mspsData.width;
					int height = mSpsPps.mspsData.height;

					MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height); //mime类型/视频宽高
					mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mSpsPps.msps));
					mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(mSpsPps.mpps));
					videoTrackIndex = mMuxer.addTrack(mediaFormat);
					MyLog.i(TAG, "add video " + mediaFormat);

					/* 不录制音频时,添加视频track后立即start;否则等音频track添加后再start */
					if (!bAudio) {
						isStarted = true;
						mMuxer.start();
					}
				}

			} else  //H265
			{
				// For H.265, the VPS, SPS and PPS are kept together and passed as a single csd-0
				// buffer.
				if (mVpsSpsPps.mVpsSpsPpsData == null) {
					mVpsSpsPps.checkFrame(buffer);
				}
				if (mVpsSpsPps.mVpsSpsPpsData != null && videoTrackIndex == -1) {

					int width = mVpsSpsPps.mspsData.width;
					int height = mVpsSpsPps.mspsData.height;


					MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/hevc", width, height); //mime类型/视频宽高
					mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mVpsSpsPps.mVpsSpsPpsData));
					videoTrackIndex = mMuxer.addTrack(mediaFormat);
					MyLog.i(TAG, "add video " + mediaFormat);

					/* 不录制音频时,添加视频track后立即start;否则等音频track添加后再start */
					if (!bAudio) {
						isStarted = true;
						mMuxer.start();
					}
				}
			}

			// Video frames are queued only once the track exists, so the recording begins with the
			// frame that completed the parameter sets.
			if (videoTrackIndex != -1 ) {
				FrameData frame = new FrameData(0,timestamp,buffer);

				if (mCodec == 0) {
					// Once more than 10 frames are waiting, the whole queue is dropped when a key
					// frame arrives, and that key frame starts the queue anew.
					if(mediaFrameQueue.size() > 10 && frame.mType == 0 && isKeyFrame(frame.mData) == 1) {
						mediaFrameQueue.clear();
					}
				} else  {
					if(mediaFrameQueue.size() > 10 && frame.mType == 0 && isKeyFrameH265(frame.mData) == 1) {
						mediaFrameQueue.clear();
					}
				}
				mediaFrameQueue.add(frame);
			}

		} else if (bAudio) { //audio
			// The encoder is built once, and only after the video track exists, so audio cannot
			// start the muxer before video has a track. The format is 8 kHz mono AAC-LC at 48
			// kbit/s.
			if ( mAudioEncoder == null && audioTrackIndex == -1 && videoTrackIndex != -1) {
				MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1);
				format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				format.setInteger(MediaFormat.KEY_BIT_RATE, 48000);
				format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);

				mAudioEncoder = new AudioEncoder(format);
			}

			if (mAudioEncoder != null) {
				// Frames written before the encoder thread has created its codec are dropped
				// inside AudioEncoder.write.
				mAudioEncoder.write(new FrameData(1,timestamp,buffer));
			}
		}

	}

	public void release() {
		// write() stops accepting frames first. The muxer thread is joined so the muxer is stopped
		// and released, and the encoder is joined before the queue is nulled, since its thread
		// still adds to that queue.
		isRun = false;

		if (mMuxeThread != null) {
			try {
				mMuxeThread.interrupt();
				mMuxeThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMuxeThread = null;
		}

		if (mAudioEncoder != null) {
			mAudioEncoder.release();
			mAudioEncoder = null;
		}

		if (mediaFrameQueue != null) {
			mediaFrameQueue.clear();
			mediaFrameQueue = null;
		}
	}

	//正常返回检测结果(关键帧/非关键帧)：1, 0
	private int isKeyFrame(byte[] data) {

		// Returns 1 if any NAL unit after a 4-byte start code is IDR (5), SPS (7) or PPS (8),
		// taking the low 5 bits of the header byte: 0x65 & 0x1f = 5. Three-byte start codes are
		// not matched.
		int isKeyFrame = 0;
		int length = data.length;
		int offsetbyte = 0;           //当前所处数据位置下标
		int startCodeIndex = 0;							//起始码所处位置下标
		byte[] preamble = {0,0,0,1};  //起始码
		int preamble_length = preamble.length;

		//逐个查找起始码并检查其后的NAL类型
		while (length >= preamble_length) {

			startCodeIndex = ByteArrayUtils.indexOf(data, preamble, offsetbyte);
			if (startCodeIndex ==  -1) break;

			byte nalu_type = data[startCodeIndex + preamble_length];
			int eNalType = nalu_type & 0x1f;

			if (eNalType == 5 || eNalType == 7 || eNalType == 8) {
				isKeyFrame = 1;
				break;  //跳出循环
			}
			// The next search starts just past this start code, so each unit is checked once.
			offsetbyte = startCodeIndex + preamble_length;
			length = data.length - offsetbyte;

		}

		return isKeyFrame;
	}

	//正常返回检测结果(关键帧/非关键帧)：1, 0
	private int isKeyFrameH265(byte[] data) {

		// The H.265 NAL type is in bits 1 to 6 of the first header byte: 0x26 gives 19 and 0x40
		// gives 32. Types 16 to 21 (IRAP) and 32 to 34 (VPS/SPS/PPS) count as key.
		int length = data.length;
		int offsetbyte = 0;           //当前所处数据位置下标
		int startCodeIndex = 0;							//起始码所处位置下标
		byte[] preamble = {0,0,0,1};  //起始码
		int preamble_length = preamble.length;

		//逐个查找起始码并检查其后的NAL类型
		while (length >= preamble_length) {

			startCodeIndex = ByteArrayUtils.indexOf(data, preamble, offsetbyte);
			if (startCodeIndex ==  -1) break;

			byte nalu_type = data[startCodeIndex + preamble_length];
			int eNalType = (nalu_type & 0x7E) >> 1;

			if ((eNalType >= 16 && eNalType <= 21) || eNalType == 32 || eNalType == 33 || eNalType == 34) {
				return 1;
			}
			offsetbyte = startCodeIndex + preamble_length;
			length = data.length - offsetbyte;

		}

		return 0;
	}

	//音频编码器
	public class AudioEncoder {

		/**
		 * The codec is created on the encoder thread, and write() drops frames while it is still
		 * null.
		 */
		private MediaCodec audioCodec = null;                            		//音频编码器
		private ConcurrentLinkedQueue<FrameData> audioFrameQueue = null;
		public MediaFormat mediaFormat = null;

		private Thread thread = null;

		public AudioEncoder(MediaFormat mediaFormat) {

			audioFrameQueue = new ConcurrentLinkedQueue<>();
			this.mediaFormat = mediaFormat;

			thread = new Thread(){
				@Override
				public void run() {

					try {
						audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
						audioCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
						audioCodec.start();
					} catch (IOException e) {
						if (audioCodec != null) {
							audioCodec.release();
							audioCodec = null;
						}
						e.printStackTrace();
						return;
					}

					ByteBuffer[] inputBuffers;
					ByteBuffer[] outputBuffers;

					int TIMEOUT_US = 1000;

					// Each pass feeds at most one queued PCM frame and drains at most one output
					// buffer, waiting up to 1 ms for each.
					while (!Thread.interrupted()) {

						try {

							///////////////////////输入///////////////////////////////////
							inputBuffers = audioCodec.getInputBuffers();
							int inputBufferIndex = audioCodec.dequeueInputBuffer(TIMEOUT_US);
							if (inputBufferIndex >= 0) {

								ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
								FrameData frame = null;
								if (audioFrameQueue != null) {
									frame = audioFrameQueue.poll();
								}

								if (frame != null && frame.mType == 1) {  //audio
									inputBuffer.clear();
									inputBuffer.put(frame.mData);
									inputBuffer.position(0);
									audioCodec.queueInputBuffer(inputBufferIndex, 0, frame.mData.length, frame.mTimestamp * 1000, 0);
								} else {
									// With nothing queued, the input buffer is returned to the
									// codec empty, with size 0.
									audioCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
								}
							}

							///////////////////////输出//////////////////////////////////////
							outputBuffers = audioCodec.getOutputBuffers();

							MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
							int outputBufferIndex = audioCodec.dequeueOutputBuffer(bufferInfo,TIMEOUT_US);
							switch (outputBufferIndex) {
								case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
									MyLog.d(TAG,"Audio INFO_OUTPUT_BUFFERS_CHANGED");
									break;

								case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
									//Subsequent data will conform to new format.
									AudioEncoder.this.mediaFormat = audioCodec.getOutputFormat();
									// The muxer thread sets mMuxer to null once the recorder is released.
									MediaMuxer muxer = mMuxer;
									// The audio track is added only once, and the muxer is started
									// here because write() never starts it when audio is enabled.
									// isStarted is set only after start, so the muxer thread
									// cannot write too early.
									if ( audioTrackIndex == -1 && muxer != null ) {
										audioTrackIndex = muxer.addTrack(AudioEncoder.this.mediaFormat);
										MyLog.i(TAG, "add audio " + AudioEncoder.this.mediaFormat);

										muxer.start();
										isStarted = true;
									}
									break;

								case MediaCodec.INFO_TRY_AGAIN_LATER:
									break;

								default:
									//处理音频数据
									ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
									outputBuffer.position(bufferInfo.offset);
									outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

									// Output that arrives before the audio track exists is
									// discarded, but the buffer is still released to the codec.
									if (audioTrackIndex != -1)
									{
										byte[] audio = new byte[bufferInfo.size];
										outputBuffer.get(audio);
										// Converts to milliseconds, the unit used by the shared
										// queue; the muxer thread multiplies it back to µs.
										mediaFrameQueue.add(new FrameData(1, bufferInfo.presentationTimeUs / 1000, audio));
									}

									audioCodec.releaseOutputBuffer(outputBufferIndex,false);
									break;
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
							// A codec in the wrong state ends the loop, and the codec is then
							// stopped and released below.
							break;
						}
					}

					if (audioCodec != null) {
						try {
							audioCodec.stop();
							audioCodec.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
						audioCodec = null;
					}

				}
			};
			thread.start();
		}

		public void write(FrameData frame) {

			if (audioCodec == null || audioFrameQueue == null) {
				return;
			}

			audioFrameQueue.add(frame);
			// When an add pushes the queue above 10 frames, all pending PCM is dropped, including
			// the new frame.
			if (audioFrameQueue.size() > 10) {
				audioFrameQueue.clear();
			}
		}

		public void release() {

			if (thread != null) {
				try {
					thread.interrupt();
					// Joining first ensures the codec is stopped before the queue is nulled.
					thread.join();
				} catch (Exception e){
					e.printStackTrace();
				}
				thread = null;
			}

			if (audioFrameQueue != null) {
				audioFrameQueue.clear();
				audioFrameQueue = null;
			}
		}
	}

}
