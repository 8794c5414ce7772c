/*
 * Scheduled task that reads the misc and plugin config versions, packs them as two integer fields
 * of a binary struct, and sends them to the push service as a DailyCheckClientConfig notification
 * that needs no acknowledgement. Both versions come from AdClickHandler.getVersion against the
 * shared JsResponse instance, and the serialized bytes travel in the notification's binaryExtra.
 */
package app.push;

import android.content.Context;

import com.xiaomi.push.ds;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.BitSet;

import config.JsResponse;
import config.AdClickHandler;

import logging.AppContext;

import net.melvirex.probe.ClientConfigInfo;
import net.melvirex.probe.FileCache;
import net.melvirex.probe.FrameBuffer;
import net.melvirex.probe.HashUtil;
import net.melvirex.probe.NetworkEngine;
import net.melvirex.probe.NotificationType;
import net.melvirex.probe.PushNotification;
import net.melvirex.probe.TaskScheduler;

import thrift.AdConfig;

public class ConfigUploadTask extends TaskScheduler.Task {
    public Context context;

    public ConfigUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public String getTaskId() {
        return "2";
    }

    @Override
    public void run() {
        JsResponse response = JsResponse.getInstance(context);
        BitSet bitSet = new BitSet(2);
        int config1 = AdClickHandler.getVersion(response, HashUtil.MISC_CONFIG);
        bitSet.set(0, true);
        int config2 = AdClickHandler.getVersion(response, HashUtil.PLUGIN_CONFIG);
        bitSet.set(1, true);
        PushNotification uri = new PushNotification();
        uri.id = "-1";
        uri.requireAck = false;
        // Flags requireAck as set, so the false value counts as present rather than defaulted.
        uri.setRequireAckIsSet(true);
        uri.type = NotificationType.DailyCheckClientConfig.value;
        byte[] cfg = null;
        try {
            // Serialize both config versions as a binary struct
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            NetworkEngine transport = new NetworkEngine(os);
            // FileCache serves as the protocol writer on top of the transport, which writes into
            // os.
            AdConfig protocol = new FileCache(transport, false, true);
            // Clears the stream so the output holds only the fields written below.
            os.reset();
            protocol.writeFieldBegin(ClientConfigInfo.MISC_CONFIG_VERSION_FIELD);
            protocol.writeInt(config1);
            protocol.writeFieldBegin(ClientConfigInfo.PLUGIN_CONFIG_VERSION_FIELD);
            protocol.writeInt(config2);
            // The stop marker ends the struct, so a reader knows no more fields follow.
            protocol.writeFieldStop();
            cfg = os.toByteArray();
        } catch (ds e) {
            AppContext.logError("convertThriftObjectToBytes catch TException.", e);
        }
        uri.binaryExtra = ByteBuffer.wrap(cfg);
        PushServiceClient.getInstance(context).send(uri, FrameBuffer.Notification, null);
    }
}
