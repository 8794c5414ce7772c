/*
 * Carries a report of eleven optional fields, each paired with a has-flag: ints, a long timestamp
 * and strings. The fields are encoded in protobuf style. mergeFrom walks the tags from a
 * ProtoReader and fills the fields, and it decodes the timestamp varint itself rather than through
 * the reader. writeTo and computeSerializedSize visit only flagged fields, in field-number order,
 * and computeSerializedSize stores its total in cachedSize for getSerializedSize. The setters set
 * a value and its flag together and return this, so calls can be chained.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;
import com.xiaomi.push.d;

import java.io.IOException;

public final class ClientReportMessage extends ProtoMessage {
	  public boolean hasVersion;
	  public int version = 0;
	  public boolean hasTimestamp;
	  public long timestamp = 0L;
	  public boolean hasTitle;
	  public String title = "";
	  public boolean hasContent;
	  public String content = "";
	  public boolean hasDescription;
	  public String description = "";
	  public boolean hasUrl;
	  public String url = "";
	  public boolean hasPackageName;
	  public String packageName = "";
	  public boolean hasCount;
	  /**
	   * count starts at 1, not 0, but it is still written only when hasCount is set.
	   */
	  public int count = 1;
	  public boolean hasLevel;
	  public int level = 0;
	  public boolean hasCode;
	  public int code = 0;
	  public boolean hasExtra;
	  public String extra = "";
	  /**
	   * -1 marks the size as not yet computed.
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
	  
	  
	  
	  
	  public ClientReportMessage()
	  {
	    super(4);
	  }
	  
	  
	  
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    // The label lets the timestamp loop go straight to the next tag once its varint ends.
	    readLoop:
	    for (;;)
	    {
	      int i = reader.readTag();
	      switch (i)
	      {
	      // An unknown tag is skipped when skipField returns true. Otherwise control falls through
	      // into case 0, and the message is returned with the fields read so far.
	      default: 
	        if (reader.skipField(i)) {
	          break;
	        }
	      case 0: 
	        return this;
	      case 8: 
	        i = reader.readInt32();
	        this.hasVersion = true;
	        this.version = i;
	        break;
	      // Tag 16 is field 2 with wire type 0.
	      case 16: 
	        // the timestamp is read byte by byte as a raw varint
	        long l = 0L;
	        // Each byte supplies seven low bits, placed at shifts 0, 7, and so on up to 63, and a
	        // byte with a clear high bit ends the value. For example, the bytes 0xAC 0x02 give
	        // 0x2C | 0x02 << 7 = 300. At most ten bytes are read.
	        for (int shift = 0; shift < 64; shift += 7) {
	          byte b = reader.readRawByte();
	          l |= (long) (b & 0x7f) << shift;
	          if ((b & 0x80) == 0) {
	            setTimestamp(l);
	            continue readLoop;
	          }
	        }
	        // Reached only when all ten bytes had the high bit set, so the value never ended.
	        throw new d("CodedInputStream encountered a malformed varint.");
	      case 26: 
	        String title = reader.readString();
	        this.hasTitle = true;
	        this.title = title;
	        break;
	      case 34: 
	        String content = reader.readString();
	        this.hasContent = true;
	        this.content = content;
	        break;
	      case 42: 
	        String description = reader.readString();
	        this.hasDescription = true;
	        this.description = description;
	        break;
	      case 50: 
	        String url = reader.readString();
	        this.hasUrl = true;
	        this.url = url;
	        break;
	      case 58: 
	        String packageName = reader.readString();
	        this.hasPackageName = true;
	        this.packageName = packageName;
	        break;
	      case 64: 
	        i = reader.readInt32();
	        this.hasCount = true;
	        this.count = i;
	        break;
	      case 72: 
	        i = reader.readInt32();
	        // level goes through setLevel, which sets hasLevel, matching the direct flag
	        // assignments in the other cases.
	        setLevel(i);
	        break;
	      case 80: 
	        i = reader.readInt32();
	        this.hasCode = true;
	        this.code = i;
	        break;
	      // Tag 90 is field 11, 11 << 3 | 2, a length-delimited string. A repeated tag overwrites
	      // the earlier value in every case.
	      case 90: 
	        String extra = reader.readString();
	        this.hasExtra = true;
	        this.extra = extra;
	      }
	    }
	  }
	  
	  
	  @Override
	  public void writeTo(c output)
	    throws IOException
	  {
	    if (this.hasVersion) {
	      output.ԭ(1, this.version);
	    }
	    if (this.hasTimestamp)
	    {
	      long l = this.timestamp;
	      // 16 is the tag of field 2 as a varint. It is written before the raw long, so the pair
	      // matches what mergeFrom reads under case 16.
	      output.ކ(16);
	      output.ށ(l);
	    }
	    if (this.hasTitle) {
	      output.Ԯ(3, this.title);
	    }
	    if (this.hasContent) {
	      output.Ԯ(4, this.content);
	    }
	    if (this.hasDescription) {
	      output.Ԯ(5, this.description);
	    }
	    if (this.hasUrl) {
	      output.Ԯ(6, this.url);
	    }
	    if (this.hasPackageName) {
	      output.Ԯ(7, this.packageName);
	    }
	    if (this.hasCount) {
	      output.ԭ(8, this.count);
	    }
	    if (this.hasLevel) {
	      output.ԭ(9, this.level);
	    }
	    if (this.hasCode) {
	      output.ԭ(10, this.code);
	    }
	    if (this.hasExtra) {
	      output.Ԯ(11, this.extra);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasVersion) {
	      i = 0 + c.Ϳ(1, this.version);
	    }
	    if (this.hasTimestamp)
	    {
	      // j is the size of the tag for field 2; the size of the value's varint is worked out
	      // inline below.
	      int j = c.ނ(2);
	      long l = this.timestamp;
	      // number of bytes the timestamp takes as a varint
	      int size;
	      // Each mask clears the low 7·n bits, so a zero result means the value fits in n varint
	      // bytes. For example, 300 fails the 0x7F test and passes 0x3FFF, giving 2. A negative
	      // timestamp has its top bit set and takes 10 bytes.
	      if ((~0x7FL & l) == 0L) {
	        size = 1;
	      } else if ((~0x3FFFL & l) == 0L) {
	        size = 2;
	      } else if ((~0x1FFFFFL & l) == 0L) {
	        size = 3;
	      } else if ((~0xFFFFFFFL & l) == 0L) {
	        size = 4;
	      } else if ((~0x7FFFFFFFFL & l) == 0L) {
	        size = 5;
	      } else if ((~0x3FFFFFFFFFFL & l) == 0L) {
	        size = 6;
	      } else if ((~0x1FFFFFFFFFFFFL & l) == 0L) {
	        size = 7;
	      } else if ((~0xFFFFFFFFFFFFFFL & l) == 0L) {
	        size = 8;
	      } else if ((0x8000000000000000L & l) == 0L) {
	        size = 9;
	      } else {
	        size = 10;
	      }
	      // The total adds the tag size and the value size, matching the two writes for this field
	      // in writeTo.
	      i += j + size;
	    }
	    if (this.hasTitle) {
	      i += c.Ԩ(3, this.title);
	    }
	    if (this.hasContent) {
	      i += c.Ԩ(4, this.content);
	    }
	    if (this.hasDescription) {
	      i += c.Ԩ(5, this.description);
	    }
	    if (this.hasUrl) {
	      i += c.Ԩ(6, this.url);
	    }
	    if (this.hasPackageName) {
	      i += c.Ԩ(7, this.packageName);
	    }
	    if (this.hasCount) {
	      i += c.Ϳ(8, this.count);
	    }
	    if (this.hasLevel) {
	      i += c.Ϳ(9, this.level);
	    }
	    if (this.hasCode) {
	      i += c.Ϳ(10, this.code);
	    }
	    if (this.hasExtra) {
	      i += c.Ԩ(11, this.extra);
	    }
	    this.cachedSize = i;
	    return i;
	  }
	  
	  /**
	   * mergeFrom also calls this method for field 2, so a parsed timestamp gets its flag the same
	   * way.
	   */
	  public ClientReportMessage setTimestamp(long timestamp)
	  {
	    this.hasTimestamp = true;
	    this.timestamp = timestamp;
	    return this;
	  }
	  
	  public ClientReportMessage setTitle(String title)
	  {
	    this.hasTitle = true;
	    this.title = title;
	    return this;
	  }
	  
	  public ClientReportMessage setContent(String content)
	  {
	    this.hasContent = true;
	    this.content = content;
	    return this;
	  }
	  
	  public ClientReportMessage setLevel(int level)
	  {
	    this.hasLevel = true;
	    this.level = level;
	    return this;
	  }
	  
	  public ClientReportMessage setPackageName(String packageName)
	  {
	    this.hasPackageName = true;
	    this.packageName = packageName;
	    return this;
	  }
	  
	 
}
