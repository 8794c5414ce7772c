/*
 * Holds a record of one boolean and three strings, each with a has-flag that marks it as present,
 * and encodes it in protobuf style. mergeFrom fills fields from a ProtoReader. writeTo emits only
 * flagged fields, in field-number order. computeSerializedSize adds up the same flagged fields and
 * stores the total in cachedSize, which getSerializedSize returns once it is no longer negative.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;

public final class ChannelInfo extends ProtoMessage {
	  public boolean hasEnabled;
	  public boolean enabled = false;
	  public boolean hasName;
	  public String name = "";
	  public boolean hasToken;
	  public String token = "";
	  public boolean hasMessage;
	  public String message = "";
	  /**
	   * -1 means the size has not been computed yet; getSerializedSize returns any value of zero
	   * or more unchanged.
	   */
	  public int cachedSize = -1;
	  
	  @Override
	  public int getSerializedSize()
	  {
	    // The size is computed only on the first call, and later calls return the stored total.
	    if (this.cachedSize < 0) {
	      computeSerializedSize();
	    }
	    return this.cachedSize;
	  }
	  
	  
	  
	  
	  public ChannelInfo()
	  {
	    super(4);
	  }
	  
	  
	 
	  
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    for (;;)
	    {
	      // A tag packs the field number and wire type as field << 3 | type. So 8 is field 1 as a
	      // varint, and 18, 26 and 34 are fields 2 to 4 as length-delimited strings.
	      int i = reader.readTag();
	      if (i == 0) {
	        break;
	      }
	      if (i == 8)
	      {
	        boolean enabled = reader.readBool();
	        this.hasEnabled = true;
	        this.enabled = enabled;
	      }
	      else if (i == 18)
	      {
	        String name = reader.readString();
	        this.hasName = true;
	        this.name = name;
	      }
	      else if (i == 26)
	      {
	        String token = reader.readString();
	        this.hasToken = true;
	        this.token = token;
	      }
	      else if (i == 34)
	      {
	        String message = reader.readString();
	        this.hasMessage = true;
	        this.message = message;
	      }
	      else if (!reader.skipField(i))
	      {
	        // When skipField returns false for an unknown tag, the loop stops and the fields read
	        // so far are kept.
	        break;
	      }
	    }
	    return this;
	  }
	  
	  
	  @Override
	  public void writeTo(c output)
	    throws IOException
	  {
	    if (this.hasEnabled) {
	      output.ؠ(1, this.enabled);
	    }
	    if (this.hasName) {
	      output.Ԯ(2, this.name);
	    }
	    if (this.hasToken) {
	      output.Ԯ(3, this.token);
	    }
	    if (this.hasMessage) {
	      output.Ԯ(4, this.message);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasEnabled) {
	      i = 0 + c.ԫ(1, this.enabled);
	    }
	    if (this.hasName) {
	      i += c.Ԩ(2, this.name);
	    }
	    if (this.hasToken) {
	      i += c.Ԩ(3, this.token);
	    }
	    if (this.hasMessage) {
	      i += c.Ԩ(4, this.message);
	    }
	    this.cachedSize = i;
	    return i;
	  }
	}
