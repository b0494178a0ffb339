/*
 * Plain stand-in for the streaming SDK's StreamingProfile (com.pili.pldroid.streaming): the
 * encoding and sending settings of a stream and the stream itself. The stand-in encodes and sends
 * nothing, so it keeps only the stream (where CameraStreamingManager "pushes"); the DNS manager
 * handed to it is never asked.
 */
package com.pili.pldroid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

public class StreamingProfile {

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum ENCODING_ORIENTATION { PORT, LAND }

    public static class AudioProfile {
        public AudioProfile(int sampleRate, int bitrate) {
        }
    }

    public static class VideoProfile {
        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
        }
    }

    public static class AVProfile {
        public AVProfile(VideoProfile video, AudioProfile audio) {
        }
    }

    public static class StreamStatusConfig {
        public StreamStatusConfig(int intervalSeconds) {
        }
    }

    public static class SendingBufferProfile {
        public SendingBufferProfile(float low, float high, float durationLimit, long lowThresholdTimeout) {
        }
    }

    /** A pushing stream's figures; the stand-in has none to report. */
    public static class StreamStatus {
    }

    /**
     * A stream as the live server describes it (JSON: hub, title, publishKey and
     * hosts.publish.rtmp). Its publish address is rtmp://HOST/HUB/TITLE?key=KEY; a description
     * without a publish host has none.
     */
    public static class Stream {
        private final String publishUrl;

        public Stream(JSONObject json) {
            JSONObject hosts = json == null ? null : json.optJSONObject("hosts");
            JSONObject publish = hosts == null ? null : hosts.optJSONObject("publish");
            if (publish == null || publish.optString("rtmp").isEmpty()) {
                publishUrl = null;
            } else {
                publishUrl = "rtmp://" + publish.optString("rtmp") + "/" + json.optString("hub") + "/"
                        + json.optString("title") + "?key=" + json.optString("publishKey");
            }
        }

        /** Where the stream is pushed, or null. */
        public String getPublishUrl() {
            return publishUrl;
        }
    }

    private Stream stream;

    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public Stream getStream() {
        return stream;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager dnsManager) {
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        return this;
    }
}
