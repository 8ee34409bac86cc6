package com.dalsafen.acrpro;

import android.telephony.TelephonyManager;

/**
 * Maps a phone state to detector callbacks and callState (ringing, off-hook, idle). Any other
 * state changes nothing.
 */
class PhoneStateHandler implements Runnable
{
	final DetectPhoneCall detector;
	final String state;


	PhoneStateHandler(DetectPhoneCall detector,String state)
	{
		this.detector = detector;
		this.state = state;
	}

	@Override
	public void run() 
	{

		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			//Ringing here
			detector.callState=TelephonyManager.CALL_STATE_RINGING;

		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			//Call started from here
			detector.onCallOffHook();
			// callState is set after the callback, so onCallOffHook still sees the previous
			// value.
			detector.callState=TelephonyManager.CALL_STATE_OFFHOOK;

		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			//Call disconnected from here
			detector.onCallIdle();
			// Set after onCallIdle, which still sees the previous value.
			detector.callState=TelephonyManager.CALL_STATE_IDLE;
		}

	}


}
