/*
 * Turns a DIDL-Lite browse result string into a Cling DIDLContent, using an Android XmlPullParser.
 * parse walks the document and passes each start tag to parseRootTag. For an item or container,
 * parseRootTag builds the object from its attributes, adds it to the result and starts an
 * ItemParser or ContainerParser on the same shared pull parser. Those parsers consume events up to
 * their own closing tag. They fill Dublin Core and UPnP properties through DIDLObjectParser and
 * build res entries through createResource, and a ContainerParser nests an ItemParser for each
 * child item. All the parsers advance one pull parser, so each must stop on a position that its
 * caller's loop can step past.
 */
package com.renridor.dlnalib.dms.model;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;

import org.fourthline.cling.model.types.Datatype;
import org.fourthline.cling.model.types.InvalidValueException;
import org.fourthline.cling.support.model.DIDLAttribute;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Person;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;
import org.seamless.util.Exceptions;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BrowseResultXmlHelper {
	/**
	 * Log tag used when an invalid writeStatus or protocolInfo is skipped.
	 */
	private static final String TAG = "BrowseResultXmlHelper";

	/**
	 * Attribute names and namespace URIs compared against the pull parser. The DC and UPnP values
	 * select the branches in DIDLObjectParser, and the res_ names are the attributes
	 * createResource reads.
	 */
	interface Attribute {
		String id = "id";
		String parentID = "parentID";
		String restricted = "restricted";
		String searchable = "searchable";

		String xmlns = "xmlns";
		String xmlns_value = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite";
		String xmlns_dc = "xmlns:dc";
		String xmlns_dc_value = "http://purl.org/dc/elements/1.1/";
		String xmlns_upnp = "xmlns:upnp";
		String xmlns_upnp_value = "urn:schemas-upnp-org:metadata-1-0/upnp/";
		String xmlns_dlna = "xmlns_dlna";
		String xmlns_dlna_value = "urn:schemas-dlna-org:metadata-1-0/";

		// resource
		String res_importUri = "importUri";
		String res_protocolInfo = "protocolInfo";
		String res_size = "size";
		String res_duration = "duration";
		String res_bitrate = "bitrate";
		String res_sampleFrequency = "sampleFrequency";
		String res_bitsPerSample = "bitsPerSample";
		String res_nrAudioChannels = "nrAudioChannels";
		String res_colorDepth = "colorDepth";
		String res_protection = "protection";
		String res_resolution = "resolution";
	}

	/**
	 * Element names; parseRootTag compares DIDL_Lite, container and item against the parser's
	 * getName().
	 */
	interface Tag {
		String DIDL_Lite = "DIDL-Lite";
		String item = "item";
		String container = "container";
		String dc_title = "dc:title";
		String dc_creator = "dc:creator";

		String upnp_class = "upnp:class";
		String upnp_artist = "upnp:artist";
		String upnp_album = "upnp:album";
		String upnp_albumArtURI = "upnp:albumArtURI";
		String upnp_originalTrackNumber = "upnp:originalTrackNumber";

		String res = "res";
	}

	/**
	 * Event loop shared by the element parsers. Subclasses decide which end tag closes their
	 * element through ending(), and how start tags are handled.
	 */
	abstract class BaseParser {
		/**
		 * The same instance that the caller is iterating. run moves it forward, so when run
		 * returns, the caller carries on right after the closing tag.
		 */
		protected XmlPullParser pullParser;

		protected BaseParser(XmlPullParser pullParser) {
			this.pullParser = pullParser;
		}

		protected abstract boolean ending();

		protected abstract void parseStartTag() throws IOException,
				XmlPullParserException;

		protected abstract void parseEndTag();

		/**
		 * Starts with next(), so the start tag that created this parser is not passed back into
		 * parseStartTag. Returns on the end tag that ending() accepts and leaves the parser there;
		 * the caller's own next() then steps past it. Text and other event types are skipped, and
		 * END_DOCUMENT also ends the loop.
		 */
		protected void run() throws IOException, XmlPullParserException {
			for (int eventType = pullParser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					parseStartTag();
					break;
				case XmlPullParser.END_TAG:
					// End tags of elements read with nextText() never reach this point: nextText
					// already consumed them, and the loop's next() moved on.
					if (ending()) {
						return;
					}
					parseEndTag();
					break;
				}
			}
		}
	}

	/**
	 * Maps Dublin Core and UPnP child elements onto the object being filled. Subclasses add
	 * handling for DIDL-Lite elements such as res.
	 */
	abstract class DIDLObjectParser<T extends DIDLObject> extends BaseParser {
		T didlObject;

		protected abstract boolean ending();

		protected DIDLObjectParser(T didlObject, XmlPullParser pullParser) {
			super(pullParser);
			this.didlObject = didlObject;
		}

		/**
		 * Dispatches on the namespace URI, then on the local name. Each matched branch calls
		 * nextText(), which leaves the parser on that element's end tag. Unmatched names are left
		 * alone, so run simply steps into their content.
		 */
		protected void parseStartTag() throws IOException,
				XmlPullParserException {

			String curNamespace = pullParser.getNamespace();
			String curTag = pullParser.getName();

			if (Attribute.xmlns_dc_value.equals(curNamespace)) {
				if ("title".equals(curTag)) {
					didlObject.setTitle(pullParser.nextText());
				} else if ("creator".equals(curTag)) {
					didlObject.setCreator(pullParser.nextText());
				} else if ("description".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.DC.DESCRIPTION(
									pullParser.nextText()));
				} else if ("publisher".equals(curTag)) {
					didlObject.addProperty(new DIDLObject.Property.DC.PUBLISHER(
							new Person(pullParser.nextText())));
				} else if ("contributor".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.DC.CONTRIBUTOR(
									new Person(pullParser.nextText())));
				} else if ("date".equals(curTag)) {
					didlObject.addProperty(new DIDLObject.Property.DC.DATE(
							pullParser.nextText()));
				} else if ("language".equals(curTag)) {
					didlObject.addProperty(new DIDLObject.Property.DC.LANGUAGE(
							pullParser.nextText()));
				} else if ("rights".equals(curTag)) {
					didlObject.addProperty(new DIDLObject.Property.DC.RIGHTS(
							pullParser.nextText()));
				} else if ("relation".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.DC.RELATION(
									URI.create(pullParser.nextText())));
				}
			} else if (Attribute.xmlns_upnp_value.equals(curNamespace)) {
				if ("writeStatus".equals(curTag)) {
					// WriteStatus.valueOf needs the exact enum constant name, for example
					// WRITABLE. Any other text is logged here, and the object keeps the write
					// status it already had.
					String writeStatus = pullParser.nextText();
					try {
						didlObject.setWriteStatus(WriteStatus
								.valueOf(writeStatus));
					} catch (Exception e) {
						Log.i(TAG, "Ignoring invalid writeStatus value: "
								+ writeStatus);
					}
				} else if ("class".equals(curTag)) {
					// Attributes are read while the parser is still on the start tag; nextText()
					// moves it to the end tag.
					String name = pullParser.getAttributeValue(null, "name");
					didlObject.setClazz(new DIDLObject.Class(pullParser
							.nextText(), name));
				} else if ("artist".equals(curTag)) {
					// role is null when the attribute is absent; the person is still added with a
					// null role.
					String role = pullParser.getAttributeValue(null, "role");
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.ARTIST(
									new PersonWithRole(pullParser.nextText(),
											role)));
				} else if ("actor".equals(curTag)) {
					String role = pullParser.getAttributeValue(null, "role");
					didlObject.addProperty(new DIDLObject.Property.UPNP.ACTOR(
							new PersonWithRole(pullParser.nextText(), role)));
				} else if ("author".equals(curTag)) {
					String role = pullParser.getAttributeValue(null, "role");
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.AUTHOR(
									new PersonWithRole(pullParser.nextText(),
											role)));
				} else if ("producer".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.PRODUCER(
									new Person(pullParser.nextText())));
				} else if ("director".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.DIRECTOR(
									new Person(pullParser.nextText())));
				} else if ("longDescription".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.LONG_DESCRIPTION(
									pullParser.nextText()));
				} else if ("storageUsed".equals(curTag)) {
					// The text must parse as a long: "1024" gives 1024. Non-numeric text throws
					// NumberFormatException out of the whole parse, and so do the Integer-valued
					// elements further down.
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.STORAGE_USED(
									Long.valueOf(pullParser.nextText())));
				} else if ("storageTotal".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.STORAGE_TOTAL(
									Long.valueOf(pullParser.nextText())));
				} else if ("storageFree".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.STORAGE_FREE(
									Long.valueOf(pullParser.nextText())));
				} else if ("storageMaxPartition".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.STORAGE_MAX_PARTITION(
									Long.valueOf(pullParser.nextText())));
				} else if ("storageMedium".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.STORAGE_MEDIUM(
									StorageMedium.valueOrVendorSpecificOf(pullParser.nextText())));
				} else if ("genre".equals(curTag)) {
					didlObject.addProperty(new DIDLObject.Property.UPNP.GENRE(
							pullParser.nextText()));
				} else if ("album".equals(curTag)) {
					didlObject.addProperty(new DIDLObject.Property.UPNP.ALBUM(
							pullParser.nextText()));
				} else if ("playlist".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.PLAYLIST(
									pullParser.nextText()));
				} else if ("region".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.REGION(
									pullParser.nextText()));
				} else if ("rating".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.RATING(
									pullParser.nextText()));
				} else if ("toc".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.TOC(pullParser
									.nextText()));
				} else if ("albumArtURI".equals(curTag)) {
					// The profile ID is read from the start tag before nextText() leaves it. The
					// URI is built from the element text, so text that URI.create rejects throws
					// out of the parse.
					DIDLObject.Property<DIDLAttribute> profileId = null;
					// Only the first profileID attribute is used. Its value is wrapped as an
					// attribute in the DLNA namespace with prefix dlna and attached to the album
					// art property.
					for (int i = 0; i < pullParser.getAttributeCount(); i++) {
						if ("profileID".equals(pullParser.getAttributeName(i))) {
							profileId = new DIDLObject.Property.DLNA.PROFILE_ID(
									new DIDLAttribute(
											Attribute.xmlns_dlna_value,
											"dlna", pullParser
													.getAttributeValue(i)));
							break;
						}
					}
					DIDLObject.Property<URI> albumArtProp = new DIDLObject.Property.UPNP.ALBUM_ART_URI(
							URI.create(pullParser.nextText()));
					if (profileId != null) {
						albumArtProp.addAttribute(profileId);
					}
					didlObject.addProperty(albumArtProp);
				} else if ("artistDiscographyURI".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.ARTIST_DISCO_URI(
									URI.create(pullParser.nextText())));
				} else if ("lyricsURI".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.LYRICS_URI(
									URI.create(pullParser.nextText())));
				} else if ("icon".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.ICON(
									URI.create(pullParser.nextText())));
				} else if ("radioCallSign".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.RADIO_CALL_SIGN(
									pullParser.nextText()));
				} else if ("radioStationID".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.RADIO_STATION_ID(
									pullParser.nextText()));
				} else if ("radioBand".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.RADIO_BAND(
									pullParser.nextText()));
				} else if ("channelNr".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.CHANNEL_NR(
									Integer.valueOf(pullParser.nextText())));
				} else if ("channelname".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.CHANNEL_NAME(
									pullParser.nextText()));
				} else if ("scheduledStartTime".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.SCHEDULED_START_TIME(
									pullParser.nextText()));
				} else if ("scheduledEndTime".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.SCHEDULED_END_TIME(
									pullParser.nextText()));
				} else if ("DVDRegionCode".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.DVD_REGION_CODE(
									Integer.valueOf(pullParser.nextText())));
				} else if ("originalTrackNumber".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.ORIGINAL_TRACK_NUMBER(
									Integer.valueOf(pullParser.nextText())));
				} else if ("userAnnotation".equals(curTag)) {
					didlObject
							.addProperty(new DIDLObject.Property.UPNP.USER_ANNOTATION(
									pullParser.nextText()));
				}
			} else if (Attribute.xmlns_dlna_value.equals(curNamespace)) {
				// DLNA-namespace elements are not parsed
			}
		}

	}

	/**
	 * Fills a Container and handles its child item and res elements in the DIDL-Lite namespace. A
	 * nested item is created and added to the container before an ItemParser consumes it; this
	 * parser then resumes.
	 */
	class ContainerParser extends DIDLObjectParser<Container> {
		final static String TAG = "container";

		protected ContainerParser(Container didlObject, XmlPullParser pullParser) {
			super(didlObject, pullParser);
		}

		/**
		 * Stops at the first container end tag in the DIDL-Lite namespace.
		 */
		protected boolean ending() {
			return "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/".equals(pullParser.getNamespace())
					&& pullParser.getName().equals(TAG);
		}

		protected void parseStartTag() throws IOException,
				XmlPullParserException {
			// The shared Dublin Core and UPnP mapping runs first. DIDL-Lite tags match none of its
			// branches, so the checks below still see the parser on the same start tag.
			super.parseStartTag();

			String currentNamespace = pullParser.getNamespace();
			String currentName = pullParser.getName();

			if ("urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/".equals(currentNamespace)) {
				if (ItemParser.TAG.equals(currentName)) {
					Item item = createItem(pullParser);
					didlObject.addItem(item);
					// The nested parser reads through the item's end tag, so that tag never
					// reaches this parser's ending().
					new ItemParser(item, pullParser).run();
				} else if ("res".equals(currentName)) {
					final Res res = createResource(pullParser);
					// A null Res means its protocolInfo was rejected. The element's text is then
					// not read, and run steps over the text and the end tag.
					if (res != null) {
						res.setValue(pullParser.nextText());
						didlObject.addResource(res);
					}
				}
			}
		}

		/**
		 * No per-end-tag work is needed, because the object is filled as each start tag is read.
		 */
		protected void parseEndTag() {
		}

	}

	/**
	 * Same flow as ContainerParser, but besides the shared properties only res children are
	 * handled, and parsing stops at the item's own end tag.
	 */
	class ItemParser extends DIDLObjectParser<Item> {
		final static String TAG = "item";

		protected ItemParser(Item didlObject, XmlPullParser pullParser) {
			super(didlObject, pullParser);
		}

		protected boolean ending() {
			return "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/".equals(pullParser.getNamespace())
					&& pullParser.getName().equals(TAG);
		}

		protected void parseEndTag() {
		}

		protected void parseStartTag() throws IOException,
				XmlPullParserException {
			super.parseStartTag();

			String currentNamespace = pullParser.getNamespace();
			String currentName = pullParser.getName();
			if ("urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/".equals(currentNamespace)
					&& "res".equals(currentName)) {

				// Attributes must be read here, while the parser is still on the res start tag;
				// nextText() afterwards moves it to the end tag.
				final Res res = createResource(pullParser);
				if (res != null) {
					res.setValue(pullParser.nextText());
					didlObject.addResource(res);
				}
			}
		}
	}

	/**
	 * Builds a Res from the attributes of the current res start tag, so it must be called before
	 * anything moves off that tag. protocolInfo decides whether the resource is kept at all: an
	 * InvalidValueException from ProtocolInfo is logged and the method returns null. Numeric
	 * attributes go through toLongOrNull, so bad numbers become null instead of failing. importUri
	 * goes through URI.create, which can throw.
	 */
	private Res createResource(final XmlPullParser pullParser) {
		final Res res = new Res();
		String tempValue;

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_importUri);
		if (tempValue != null)
			res.setImportUri(URI.create(tempValue));

		try {
			tempValue = pullParser.getAttributeValue(null,
					Attribute.res_protocolInfo);
			res.setProtocolInfo(new ProtocolInfo(tempValue));
		} catch (InvalidValueException ex) {
			Log.i(TAG,
					"In DIDLContent, invalid resource protocol info: "
							+ Exceptions.unwrap(ex));
			return null;
		}

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_size);
		if (tempValue != null)
			res.setSize(toLongOrNull(tempValue));

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_duration);
		if (tempValue != null)
			res.setDuration(tempValue);

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_bitrate);
		if (tempValue != null)
			res.setBitrate(toLongOrNull(tempValue));

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_sampleFrequency);
		if (tempValue != null)
			res.setSampleFrequency(toLongOrNull(tempValue));

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_bitsPerSample);
		if (tempValue != null)
			res.setBitsPerSample(toLongOrNull(tempValue));

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_nrAudioChannels);
		if (tempValue != null)
			res.setNrAudioChannels(toLongOrNull(tempValue));

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_colorDepth);
		if (tempValue != null)
			res.setColorDepth(toLongOrNull(tempValue));

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_protection);
		if (tempValue != null)
			res.setProtection(tempValue);

		tempValue = pullParser.getAttributeValue(null,
				Attribute.res_resolution);
		if (tempValue != null)
			res.setResolution(tempValue);
		return res;
	}

	/**
	 * "3600" gives 3600, while "3.5" or "abc" gives null. The caller passes that null on to the
	 * Res setter.
	 */
	private Long toLongOrNull(String s) {
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException ex) {
			// Ignore
		}
		return null;
	}

	/**
	 * id and parentID are set exactly as read, so they are null when absent. childCount is parsed
	 * outside the try, so a non-integer value throws NumberFormatException to the caller.
	 * restricted and searchable share one try: if restricted fails, searchable is never read, and
	 * the container keeps its defaults for both.
	 */
	private Container createContainer(XmlPullParser pullParser) {
		Container container = new Container();
		String tmpValue;
		// required.
		container.setId(pullParser.getAttributeValue(null, Attribute.id));
		container.setParentID(pullParser.getAttributeValue(null,
				Attribute.parentID));

		// optional.
		tmpValue = pullParser.getAttributeValue(null, "childCount");
		if (tmpValue != null) {
			container.setChildCount(Integer.valueOf(tmpValue));
		}

		try {
			Datatype<Boolean> booleanDatatype = Datatype.Builtin.BOOLEAN
					.getDatatype();

			tmpValue = pullParser.getAttributeValue(null, Attribute.restricted);
			// A null result leaves the container's current value. Exceptions from valueOf fall to
			// the catch below and are ignored.
			Boolean restricted = booleanDatatype.valueOf(tmpValue);
			if (restricted != null) {
				container.setRestricted(restricted);
			}

			tmpValue = pullParser.getAttributeValue(null, Attribute.searchable);
			Boolean searchable = booleanDatatype.valueOf(tmpValue);
			if (searchable != null) {
				container.setSearchable(searchable);
			}
		} catch (Exception ex) {
		}
		return container;
	}

	/**
	 * Reads the same attributes as createContainer, except childCount and searchable. refID is set
	 * only when present and otherwise stays at the Item default.
	 */
	private Item createItem(XmlPullParser pullParser) {
		Item item = new Item();
		String tmpValue;
		// required.
		tmpValue = pullParser.getAttributeValue(null, Attribute.id);
		item.setId(tmpValue);

		tmpValue = pullParser.getAttributeValue(null, Attribute.parentID);
		item.setParentID(tmpValue);

		// optional.
		try {
			Datatype<Boolean> booleanDatatype = Datatype.Builtin.BOOLEAN
					.getDatatype();
			tmpValue = pullParser.getAttributeValue(null, Attribute.restricted);
			Boolean restricted = booleanDatatype.valueOf(tmpValue);
			if (restricted != null) {
				item.setRestricted(restricted);
			}
		} catch (Exception ex) {
		}
		// optional.
		tmpValue = pullParser.getAttributeValue(null, "refID");
		if (tmpValue != null) {
			item.setRefID(tmpValue);
		}

		return item;
	}

	/**
	 * Called for each start tag that parse sees outside the item and container parsers. For
	 * DIDL-Lite only the namespace is checked; parsing then continues with its children in parse's
	 * loop. A top-level container or item becomes a direct entry of didl and is parsed up to its
	 * end tag. Any other tag name at this level is ignored. A namespace mismatch throws
	 * DIDLXmlException, which aborts the parse.
	 */
	private void parseRootTag(DIDLContent didl, XmlPullParser pullParser)
			throws DIDLXmlException, IOException, XmlPullParserException {

		String curTag = pullParser.getName();
		if (curTag.equals(Tag.DIDL_Lite)) {
			// check namespace.
			final String curNamespace = pullParser.getNamespace();
			final String namespace = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
			if (!namespace.equals(curNamespace)) {
				throw new DIDLXmlException("namespace incorrect");
			}

		} else if ((curTag.equals(Tag.container))) {
			// check namespace.
			final String curNamespace = pullParser.getNamespace();
			final String namespace = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
			if (!namespace.equals(curNamespace)) {
				throw new DIDLXmlException("namespace incorrect");
			}

			Container container = createContainer(pullParser);
			didl.addContainer(container);
			// The container is already in didl here, and the parser fills that same object in
			// place.
			new ContainerParser(container, pullParser).run();
		} else if (curTag.equals(Tag.item)) {
			// check namespace.
			final String curNamespace = pullParser.getNamespace();
			final String namespace = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/";
			if (!namespace.equals(curNamespace)) {
				throw new DIDLXmlException("namespace incorrect");
			}

			Item item = createItem(pullParser);
			didl.addItem(item);
			new ItemParser(item, pullParser).run();
		}

	}

	/**
	 * Converts xmlValue to bytes with the platform default charset. Passing null as the encoding
	 * lets the parser take it from the document. Exceptions from the nested parsers propagate out,
	 * and no partial result is returned.
	 */
	public DIDLContent parse(final String xmlValue)
			throws XmlPullParserException, IOException, DIDLXmlException {

		final DIDLContent result = new DIDLContent();
		final XmlPullParser pullParser = Xml.newPullParser();
		pullParser
				.setInput(new ByteArrayInputStream(xmlValue.getBytes()), null);

		// Starts from getEventType(), which is START_DOCUMENT, so the first next() reaches the
		// root element. After an item or container parser returns on its end tag, this loop's
		// next() continues after that tag.
		for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser
				.next()) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				parseRootTag(result, pullParser);
				break;
			}
		}
		// Runs only after every object is collected. It lets Cling replace the generic Container
		// and Item instances with typed subclasses according to their upnp:class.
		result.replaceGenericContainerAndItems();
		return result;
	}
}
