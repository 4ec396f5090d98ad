/*
 * Turns incoming Firebase topic messages into notifications that open a screen when tapped.
 * onMessageReceived matches the sender topic against fixed names and picks a title, a text and a
 * target screen. Result topics open NewResultCountryActivity with the country under
 * "country_name". Prediction and premium topics open LivePredictionCountryActivity with the
 * country under "country". Util.showNotification posts each notification with a PendingIntent
 * built here.
 */
package com.syrevan.live4dresult.prediksi;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // For a topic message, getFrom gives the topic path, such as "/topics/china_4d". contains
        // matches the name whatever prefix comes before it.
        String topic = remoteMessage.getFrom();

        // A message with no sender is dropped here. A message whose sender matches none of the
        // names below is also ignored, because no branch runs.
        if(topic==null) return;

        if(topic.contains("cambodia_4d")){
            // The topic's hashCode is the PendingIntent request code, so each topic keeps its own
            // PendingIntent. PendingIntent matching ignores extras, so with one shared code,
            // FLAG_UPDATE_CURRENT would let a later country's extras replace the target of an
            // earlier notification.
            Util.showNotification(this, "Cambodia 4D", "New Result Available!",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, NewResultCountryActivity.class).putExtra("country_name","cambodia"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("china_4d")){
            Util.showNotification(this, "China 4D", "New Result Available!",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, NewResultCountryActivity.class).putExtra("country_name","china"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("japan_4d")){
            Util.showNotification(this, "Japan 4D", "New Result Available!",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, NewResultCountryActivity.class).putExtra("country_name","japan"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("taiwan_4d")){
            Util.showNotification(this, "Taiwan 4D", "New Result Available!",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, NewResultCountryActivity.class).putExtra("country_name","taiwan"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("Prediction_cambodia")){
            Util.showNotification(this, "Cambodia 4D", "New Prediction is available",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","cambodia"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("Prediction_china")){
            Util.showNotification(this, "China 4D", "New Prediction is available",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","china"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("Prediction_japan")){
            Util.showNotification(this, "Japan 4D", "New Prediction is available",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","japan"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("Prediction_taiwan")){
            Util.showNotification(this, "Taiwan 4D", "New Prediction is available",
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","taiwan"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("cambodia_premium")){
            // The premium branches take their title and body from the message's notification
            // payload. The branches above use fixed text.
            Util.showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","cambodia"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("china_premium")){
            Util.showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","china"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("japan_premium")){
            Util.showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","japan"), PendingIntent.FLAG_UPDATE_CURRENT));
        }else if(topic.contains("taiwan_premium")){
            Util.showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),
                    PendingIntent.getActivity(this, topic.hashCode(), new Intent(this, LivePredictionCountryActivity.class).putExtra("country","taiwan"), PendingIntent.FLAG_UPDATE_CURRENT));
        }

    }

    public void showUpdateNotification(String title, String body, Intent intent){
        // Every call shares request code 0, so intents that differ only in extras map to one
        // PendingIntent. FLAG_UPDATE_CURRENT then gives all such notifications the latest extras.
        Util.showNotification(this,title,body,PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT));
    }

}
