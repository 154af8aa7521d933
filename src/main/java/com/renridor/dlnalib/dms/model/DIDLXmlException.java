package com.renridor.dlnalib.dms.model;

/**
 * Exception for problems with a DIDL XML metadata document.
 */
public class DIDLXmlException extends Exception {

  public DIDLXmlException(String msg) {
    super(msg);
  }
}
