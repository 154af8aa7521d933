// Stand-in for the UPnP stack's Res: a DIDL-Lite res element, a URL with its attributes.
package org.fourthline.cling.support.model;

import java.net.URI;

public class Res {

    private URI importUri;
    private ProtocolInfo protocolInfo;
    private Long size;
    private String duration;
    private Long bitrate;
    private Long sampleFrequency;
    private Long bitsPerSample;
    private Long nrAudioChannels;
    private Long colorDepth;
    private String protection;
    private String resolution;
    private String value;

    public Res() {
    }

    /**
     * A resource served over HTTP GET in the given MIME type.
     */
    public Res(String mimeType, Long size, String duration, Long bitrate, String value) {
        // Takes the MIME type as a string, where the library's constructor takes a MimeType; both
        // build protocol info of the form http-get:*:type:*.
        this.protocolInfo = new ProtocolInfo("http-get", "*", mimeType, "*");
        this.size = size;
        this.duration = duration;
        this.bitrate = bitrate;
        this.value = value;
    }

    public URI getImportUri() { return importUri; }

    public void setImportUri(URI importUri) { this.importUri = importUri; }

    public ProtocolInfo getProtocolInfo() { return protocolInfo; }

    public void setProtocolInfo(ProtocolInfo protocolInfo) { this.protocolInfo = protocolInfo; }

    public Long getSize() { return size; }

    public void setSize(Long size) { this.size = size; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public Long getBitrate() { return bitrate; }

    public void setBitrate(Long bitrate) { this.bitrate = bitrate; }

    public Long getSampleFrequency() { return sampleFrequency; }

    public void setSampleFrequency(Long sampleFrequency) { this.sampleFrequency = sampleFrequency; }

    public Long getBitsPerSample() { return bitsPerSample; }

    public void setBitsPerSample(Long bitsPerSample) { this.bitsPerSample = bitsPerSample; }

    public Long getNrAudioChannels() { return nrAudioChannels; }

    public void setNrAudioChannels(Long nrAudioChannels) { this.nrAudioChannels = nrAudioChannels; }

    public Long getColorDepth() { return colorDepth; }

    public void setColorDepth(Long colorDepth) { this.colorDepth = colorDepth; }

    public String getProtection() { return protection; }

    public void setProtection(String protection) { this.protection = protection; }

    public String getResolution() { return resolution; }

    public void setResolution(String resolution) { this.resolution = resolution; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
