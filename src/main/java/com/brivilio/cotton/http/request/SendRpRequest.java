/*
 * Describes sending a red packet to a named receiver through BaseDataRequest, typed to
 * SendRpEntity with isParse off, mapping five positional String arguments to form fields.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.SendRpEntity;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class SendRpRequest extends BaseDataRequest<SendRpEntity> {

    public SendRpRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Order is receiver id, receive type, gold amount, packet amount, then message. This
        // matches SendLivesRpRequest shifted by one, so reusing an argument array across the two
        // misaligns every field.
        String receive_id = (String) mParams[0];
        String receive_type = (String) mParams[1];
        String gold_amount = (String) mParams[2];
        String packet_amount = (String) mParams[3];
        String guestbook = (String) mParams[4];
        Map<String, String> map = new HashMap<>();
        map.put("receive_id", receive_id);
        map.put("receive_type", receive_type);
        map.put("gold_amount", gold_amount);
        map.put("packet_amount", packet_amount);
        map.put("guestbook", guestbook);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/red_packets.php";
    }
}
