/*
 * Polls the activity's audio recorder in a loop while audioRecordPending stays true, turns each
 * buffer's mean square sample value into a level from 0 to 10, sends it through sendVolumeMessage
 * every 50 ms, and stops recording once the loop ends. sequenceCounter reads 1 only while a read
 * call is in progress.
 */
package com.android.toofifi.ui.dialog;

import android.os.SystemClock;

import com.android.torsavel.common.AppLog;

	class AudioLevelMonitor implements Runnable {
		final SelectUvccameraDialogActivity3 activity;
		
		AudioLevelMonitor(SelectUvccameraDialogActivity3 activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			int bufferSize = SelectUvccameraDialogActivity3.recordBufferSize;
			short[] recordData = new short[bufferSize];
			
			while (activity.audioRecordPending) {
				// 暂停录音是否会引起 null poitner 异常?
				if (activity.audioRecord == null) {
					return;
				}

				activity.sequenceCounter.set(1);
				int recordDataLen = activity.audioRecord.read(recordData, 0, SelectUvccameraDialogActivity3.recordBufferSize);
				activity.sequenceCounter.set(0);
				if (recordDataLen < 0) {
					AppLog.e("AudioRecord", "Error reading audio data");
					break;
				} else {
					long sum = 0;

					for(int i = 0; i < recordDataLen; i++) {
						sum += recordData[i] * recordData[i];
					}
					// The level is 2·log10(mean square) minus 6, clamped to 0..10: a mean square
					// of 1,000,000 gives 12 − 6 = 6. A zero-length read makes avg NaN, so the
					// level stays 0.
					double avg = ((double)sum) / recordDataLen;
					int valLevel = 0;
			        if (avg > 0) {
			            final double amp = 2 * Math.log10(avg);
			            final int ampInt = (int) amp;
			            int ampLevel = ampInt-6;
			            if (ampLevel > 10) {
			            	ampLevel = 10;
			            }
			           if (ampLevel < 0) {
			        	   ampLevel = 0;
			           }
			           valLevel = ampLevel;
			        }
			        activity.sendVolumeMessage(1, valLevel);
					SystemClock.sleep(50);
				}
			}
			AppLog.e("AudioRecord", "to stop");
			SelectUvccameraDialogActivity3.stopAudioRecord(activity);
		}
	}
