/*
 * Holds a command record of ten optional fields, each with a has-flag: ints, strings and a nested
 * TimeWindowConfig. The fields are encoded in protobuf style. mergeFrom dispatches on each tag
 * from a ProtoReader and fills the matching field. writeTo emits flagged fields in field-number
 * order and writes field 1 as a tag and a value by hand. computeSerializedSize mirrors that
 * handling, sums the flagged fields into cachedSize, and getSerializedSize computes that sum only
 * while cachedSize is negative.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;

public final class PushCommandMessage extends ProtoMessage {
	  public boolean hasSequence;
	  public int sequence = 0;
	  public boolean hasAppName;
	  public String appName = "";
	  public boolean hasPackageName;
	  public String packageName = "";
	  public boolean hasToken;
	  public String token = "";
	  public boolean hasStatus;
	  public int status = 0;
	  public boolean hasMessage;
	  public String message = "";
	  public boolean hasDescription;
	  public String description = "";
	  public boolean hasUrl;
	  public String url = "";
	  public boolean hasTimeWindow;
	  /**
	   * Null unless a tag 74 was read or a caller assigned it; it is used only behind
	   * hasTimeWindow.
	   */
	  public TimeWindowConfig timeWindow = null;
	  public boolean hasPriority;
	  public int priority = 0;
	  /**
	   * -1 means the size has not been computed yet.
	   */
	  public int cachedSize = -1;
	  
	  @Override
	  public int getSerializedSize()
	  {
	    if (this.cachedSize < 0) {
	      computeSerializedSize();
	    }
	    return this.cachedSize;
	  }
	  
	  
	  
	  
	  public PushCommandMessage()
	  {
	    super(4);
	  }
	  
	  
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    for (;;)
	    {
	      int i = reader.readTag();
	      // Tags are field << 3 | wire type. For example, 74 is field 9 as an embedded message and
	      // 80 is field 10 as a varint.
	      switch (i)
	      {
	      // When skipField returns false, control falls through into case 0 and the method returns
	      // the fields read so far.
	      default: 
	        if (reader.skipField(i)) {
	          break;
	        }
	      case 0: 
	        return this;
			case 8: 
	        i = reader.readInt32();
				this.hasSequence = true;
				this.sequence = i;
				break;
			case 18: 
	        String appName = reader.readString();
				this.hasAppName = true;
				this.appName = appName;
				break;
			case 26: 
	        String packageName = reader.readString();
				this.hasPackageName = true;
				this.packageName = packageName;
				break;
			case 34: 
	        String token = reader.readString();
				this.hasToken = true;
				this.token = token;
				break;
			case 40: 
	        i = reader.readInt32();
				this.hasStatus = true;
				this.status = i;
				break;
			case 50: 
	        String message = reader.readString();
				this.hasMessage = true;
				this.message = message;
				break;
			case 58: 
	        String description = reader.readString();
				this.hasDescription = true;
				this.description = description;
				break;
			case 66: 
	        String url = reader.readString();
				this.hasUrl = true;
				this.url = url;
				break;
			case 74: 
	        // A new config is built for each tag 74, so a repeated field 9 replaces the earlier
	        // one instead of merging.
	        TimeWindowConfig config = new TimeWindowConfig();
				reader.readMessage(config);
				this.hasTimeWindow = true;
				this.timeWindow = config;
				break;
			// As the last case, it needs no break: control leaves the switch and the loop reads
			// the next tag.
			case 80: 
	        i = reader.readInt32();
				this.hasPriority = true;
				this.priority = i;
	      }
	    }
	  }
	  
	  @Override
	  public void writeTo(c output)
	    throws IOException
	  {
	    if (this.hasSequence)
	    {
	      // tag of field 1 followed by the value, both as raw varints
	      int i = this.sequence;
	      // 8 is field 1 << 3 with wire type 0, matching case 8 in mergeFrom.
	      output.ކ(8);
	      output.ކ(i);
	    }
	    if (this.hasAppName) {
	      output.Ԯ(2, this.appName);
	    }
	    if (this.hasPackageName) {
	      output.Ԯ(3, this.packageName);
	    }
	    if (this.hasToken) {
	      output.Ԯ(4, this.token);
	    }
	    if (this.hasStatus) {
	      // status and priority go through the per-field call with their field numbers, unlike
	      // sequence.
	      output.ԭ(5, this.status);
	    }
	    if (this.hasMessage) {
	      output.Ԯ(6, this.message);
	    }
	    if (this.hasDescription) {
	      output.Ԯ(7, this.description);
	    }
	    if (this.hasUrl) {
	      output.Ԯ(8, this.url);
	    }
	    if (this.hasTimeWindow) {
	      output.֏(9, this.timeWindow);
	    }
	    if (this.hasPriority) {
	      output.ԭ(10, this.priority);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasSequence)
	    {
	      // Mirrors writeTo: the tag size for field 1 plus c.ޅ of the value, instead of the c.Ϳ
	      // call used for status and priority.
	      int j = c.ނ(1);
	      int k = this.sequence;
	      i = 0 + (j + c.ޅ(k));
	    }
	    if (this.hasAppName) {
	      i += c.Ԩ(2, this.appName);
	    }
	    if (this.hasPackageName) {
	      i += c.Ԩ(3, this.packageName);
	    }
	    if (this.hasToken) {
	      i += c.Ԩ(4, this.token);
	    }
	    if (this.hasStatus) {
	      i += c.Ϳ(5, this.status);
	    }
	    if (this.hasMessage) {
	      i += c.Ԩ(6, this.message);
	    }
	    if (this.hasDescription) {
	      i += c.Ԩ(7, this.description);
	    }
	    if (this.hasUrl) {
	      i += c.Ԩ(8, this.url);
	    }
	    if (this.hasTimeWindow) {
	      i += c.Ԫ(9, this.timeWindow);
	    }
	    if (this.hasPriority) {
	      i += c.Ϳ(10, this.priority);
	    }
	    this.cachedSize = i;
	    return i;
	  }
}
