/*
 * Forwards the text of each incoming SMS within this app. onReceive pulls the raw PDU array from
 * the "pdus" extra and parses each entry into an SmsMessage. For each one it sends a broadcast
 * with action "Message Receiver" and the body under "msg", limited by setPackage to this app's own
 * receivers.
 */
package com.ij.shopcom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class IncomingSms extends BroadcastReceiver{

    private final String TAG = "Incoming_sms";
    private final String SMS_BUNDLE = "pdus";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle dataBundle = intent.getExtras();
        if(dataBundle != null){
            Object[] mypdu = (Object[]) dataBundle.get(SMS_BUNDLE);
            if(mypdu != null){
                // One broadcast goes out per PDU, so a message split into two PDUs arrives as two
                // broadcasts, each holding part of the text.
                for(Object aPdu : mypdu){
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) aPdu);
                    String sender = message.getDisplayOriginatingAddress();

                    String body = message.getDisplayMessageBody();
                    Intent mIntent = new Intent("Message Receiver");
                    mIntent.setPackage(context.getPackageName());
                    mIntent.putExtra("msg",body);
                    context.sendBroadcast(mIntent);
                    }
                }
            }
        }
    }
