// Stand-in for the UPnP stack's DIDLObject: a DIDL-Lite object with its class, properties and resources.
package org.fourthline.cling.support.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DIDLObject {

    public static class Class {
        private final String value;
        private final String friendlyName;

        public Class(String value) {
            this(value, null);
        }

        public Class(String value, String friendlyName) {
            this.value = value;
            this.friendlyName = friendlyName;
        }

        public String getValue() {
            return value;
        }

        public String getFriendlyName() {
            return friendlyName;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Class && value.equals(((Class) o).value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }

    /**
     * An element of a DIDL-Lite object other than its title, creator, class and write status.
     */
    public abstract static class Property<V> {
        private final V value;
        private final String descriptorName;
        private final List<Property<DIDLAttribute>> attributes = new ArrayList<>();

        protected Property(V value, String descriptorName) {
            this.value = value;
            this.descriptorName = descriptorName;
        }

        public V getValue() {
            return value;
        }

        public String getDescriptorName() {
            return descriptorName;
        }

        public abstract String getNamespaceURI();

        public abstract String getPrefix();

        public void addAttribute(Property<DIDLAttribute> attribute) {
            attributes.add(attribute);
        }

        public List<Property<DIDLAttribute>> getAttributes() {
            return attributes;
        }

        public abstract static class DC<V> extends Property<V> {
            public static final String NAMESPACE_URI = "http://purl.org/dc/elements/1.1/";

            protected DC(V value, String descriptorName) {
                super(value, descriptorName);
            }

            public String getNamespaceURI() { return NAMESPACE_URI; }

            public String getPrefix() { return "dc"; }

            public static class DESCRIPTION extends DC<String> { public DESCRIPTION(String v) { super(v, "description"); } }
            public static class PUBLISHER extends DC<Person> { public PUBLISHER(Person v) { super(v, "publisher"); } }
            public static class CONTRIBUTOR extends DC<Person> { public CONTRIBUTOR(Person v) { super(v, "contributor"); } }
            public static class DATE extends DC<String> { public DATE(String v) { super(v, "date"); } }
            public static class LANGUAGE extends DC<String> { public LANGUAGE(String v) { super(v, "language"); } }
            public static class RIGHTS extends DC<String> { public RIGHTS(String v) { super(v, "rights"); } }
            public static class RELATION extends DC<URI> { public RELATION(URI v) { super(v, "relation"); } }
        }

        public abstract static class UPNP<V> extends Property<V> {
            public static final String NAMESPACE_URI = "urn:schemas-upnp-org:metadata-1-0/upnp/";

            protected UPNP(V value, String descriptorName) {
                super(value, descriptorName);
            }

            public String getNamespaceURI() { return NAMESPACE_URI; }

            public String getPrefix() { return "upnp"; }

            public static class ARTIST extends UPNP<PersonWithRole> { public ARTIST(PersonWithRole v) { super(v, "artist"); } }
            public static class ACTOR extends UPNP<PersonWithRole> { public ACTOR(PersonWithRole v) { super(v, "actor"); } }
            public static class AUTHOR extends UPNP<PersonWithRole> { public AUTHOR(PersonWithRole v) { super(v, "author"); } }
            public static class PRODUCER extends UPNP<Person> { public PRODUCER(Person v) { super(v, "producer"); } }
            public static class DIRECTOR extends UPNP<Person> { public DIRECTOR(Person v) { super(v, "director"); } }
            public static class LONG_DESCRIPTION extends UPNP<String> { public LONG_DESCRIPTION(String v) { super(v, "longDescription"); } }
            public static class STORAGE_USED extends UPNP<Long> { public STORAGE_USED(Long v) { super(v, "storageUsed"); } }
            public static class STORAGE_TOTAL extends UPNP<Long> { public STORAGE_TOTAL(Long v) { super(v, "storageTotal"); } }
            public static class STORAGE_FREE extends UPNP<Long> { public STORAGE_FREE(Long v) { super(v, "storageFree"); } }
            public static class STORAGE_MAX_PARTITION extends UPNP<Long> { public STORAGE_MAX_PARTITION(Long v) { super(v, "storageMaxPartition"); } }
            public static class STORAGE_MEDIUM extends UPNP<StorageMedium> { public STORAGE_MEDIUM(StorageMedium v) { super(v, "storageMedium"); } }
            public static class GENRE extends UPNP<String> { public GENRE(String v) { super(v, "genre"); } }
            public static class ALBUM extends UPNP<String> { public ALBUM(String v) { super(v, "album"); } }
            public static class PLAYLIST extends UPNP<String> { public PLAYLIST(String v) { super(v, "playlist"); } }
            public static class REGION extends UPNP<String> { public REGION(String v) { super(v, "region"); } }
            public static class RATING extends UPNP<String> { public RATING(String v) { super(v, "rating"); } }
            public static class TOC extends UPNP<String> { public TOC(String v) { super(v, "toc"); } }
            public static class ALBUM_ART_URI extends UPNP<URI> { public ALBUM_ART_URI(URI v) { super(v, "albumArtURI"); } }
            public static class ARTIST_DISCO_URI extends UPNP<URI> { public ARTIST_DISCO_URI(URI v) { super(v, "artistDiscographyURI"); } }
            public static class LYRICS_URI extends UPNP<URI> { public LYRICS_URI(URI v) { super(v, "lyricsURI"); } }
            public static class ICON extends UPNP<URI> { public ICON(URI v) { super(v, "icon"); } }
            public static class RADIO_CALL_SIGN extends UPNP<String> { public RADIO_CALL_SIGN(String v) { super(v, "radioCallSign"); } }
            public static class RADIO_STATION_ID extends UPNP<String> { public RADIO_STATION_ID(String v) { super(v, "radioStationID"); } }
            public static class RADIO_BAND extends UPNP<String> { public RADIO_BAND(String v) { super(v, "radioBand"); } }
            public static class CHANNEL_NR extends UPNP<Integer> { public CHANNEL_NR(Integer v) { super(v, "channelNr"); } }
            public static class CHANNEL_NAME extends UPNP<String> { public CHANNEL_NAME(String v) { super(v, "channelName"); } }
            public static class SCHEDULED_START_TIME extends UPNP<String> { public SCHEDULED_START_TIME(String v) { super(v, "scheduledStartTime"); } }
            public static class SCHEDULED_END_TIME extends UPNP<String> { public SCHEDULED_END_TIME(String v) { super(v, "scheduledEndTime"); } }
            public static class DVD_REGION_CODE extends UPNP<Integer> { public DVD_REGION_CODE(Integer v) { super(v, "DVDRegionCode"); } }
            public static class ORIGINAL_TRACK_NUMBER extends UPNP<Integer> { public ORIGINAL_TRACK_NUMBER(Integer v) { super(v, "originalTrackNumber"); } }
            public static class USER_ANNOTATION extends UPNP<String> { public USER_ANNOTATION(String v) { super(v, "userAnnotation"); } }
        }

        public abstract static class DLNA<V> extends Property<V> {
            public static final String NAMESPACE_URI = "urn:schemas-dlna-org:metadata-1-0/";

            protected DLNA(V value, String descriptorName) {
                super(value, descriptorName);
            }

            public String getNamespaceURI() { return NAMESPACE_URI; }

            public String getPrefix() { return "dlna"; }

            public static class PROFILE_ID extends DLNA<DIDLAttribute> { public PROFILE_ID(DIDLAttribute v) { super(v, "profileID"); } }
        }
    }

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted = true;
    protected WriteStatus writeStatus;
    protected Class clazz;
    protected List<Res> resources = new ArrayList<>();
    protected List<Property> properties = new ArrayList<>();

    protected DIDLObject() {
    }

    /**
     * Takes every field of the other object; lists are copied, their elements shared.
     */
    protected void copy(DIDLObject other) {
        id = other.id;
        parentID = other.parentID;
        title = other.title;
        creator = other.creator;
        restricted = other.restricted;
        writeStatus = other.writeStatus;
        clazz = other.clazz;
        resources = new ArrayList<>(other.resources);
        properties = new ArrayList<>(other.properties);
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getParentID() { return parentID; }

    public void setParentID(String parentID) { this.parentID = parentID; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getCreator() { return creator; }

    public void setCreator(String creator) { this.creator = creator; }

    public boolean isRestricted() { return restricted; }

    public void setRestricted(boolean restricted) { this.restricted = restricted; }

    public WriteStatus getWriteStatus() { return writeStatus; }

    public void setWriteStatus(WriteStatus writeStatus) { this.writeStatus = writeStatus; }

    public Class getClazz() { return clazz; }

    public void setClazz(Class clazz) { this.clazz = clazz; }

    public List<Res> getResources() { return resources; }

    public void setResources(List<Res> resources) { this.resources = resources; }

    public DIDLObject addResource(Res resource) {
        resources.add(resource);
        return this;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    public List<Property> getProperties() { return properties; }

    public DIDLObject addProperty(Property property) {
        if (property != null) properties.add(property);
        return this;
    }

    /**
     * Removes the properties of the given property's type and adds it.
     */
    public DIDLObject replaceFirstProperty(Property property) {
        removeProperties(property.getClass());
        return addProperty(property);
    }

    public DIDLObject removeProperties(java.lang.Class<? extends Property> type) {
        for (Iterator<Property> it = properties.iterator(); it.hasNext(); ) {
            if (type.isInstance(it.next())) it.remove();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Property<V> getFirstProperty(java.lang.Class<? extends Property<V>> type) {
        for (Property property : properties) {
            if (type.isInstance(property)) return property;
        }
        return null;
    }

    public <V> V getFirstPropertyValue(java.lang.Class<? extends Property<V>> type) {
        Property<V> property = getFirstProperty(type);
        return property == null ? null : property.getValue();
    }

    @SuppressWarnings("unchecked")
    public <V> List<V> getPropertyValues(java.lang.Class<? extends Property<V>> type) {
        List<V> values = new ArrayList<>();
        for (Property property : properties) {
            if (type.isInstance(property)) values.add((V) property.getValue());
        }
        return values;
    }
}
