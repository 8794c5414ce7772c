/*
 * Holds three optional strings, key, value and label, as fields 1 to 3. Each has a flag marking it
 * as present. mergeFrom reads them from a ProtoReader, writeTo emits the flagged ones in field
 * order, and computeSerializedSize stores their total in cachedSize for getSerializedSize.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;

public final class KeyValueMessage extends ProtoMessage {
	  public boolean hasKey;
	  public String key = "";
	  public boolean hasValue;
	  public String value = "";
	  public boolean hasLabel;
	  public String label = "";
	  /**
	   * -1 marks the size as not yet computed; getSerializedSize fills it on first use.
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
	  
	  
	  
	  
	  public KeyValueMessage()
	  {
	    super(4);
	  }
	  
	  
	  
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    for (;;)
	    {
	      // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2. If a tag repeats, the later
	      // string replaces the earlier one.
	      int i = reader.readTag();
	      if (i == 0) {
	        break;
	      }
	      if (i == 10)
	      {
	        String key = reader.readString();
	        this.hasKey = true;
	        this.key = key;
	      }
	      else if (i == 18)
	      {
	        String value = reader.readString();
	        this.hasValue = true;
	        this.value = value;
	      }
	      else if (i == 26)
	      {
	        String label = reader.readString();
	        this.hasLabel = true;
	        this.label = label;
	      }
	      else if (!reader.skipField(i))
	      {
	        // A false result from skipField ends the read and keeps the fields parsed so far.
	        break;
	      }
	    }
	    return this;
	  }
	  
	  
	  @Override
	  public void writeTo(c output)
	    throws IOException
	  {
	    if (this.hasKey) {
	      output.Ԯ(1, this.key);
	    }
	    if (this.hasValue) {
	      output.Ԯ(2, this.value);
	    }
	    if (this.hasLabel) {
	      output.Ԯ(3, this.label);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasKey) {
	      i = 0 + c.Ԩ(1, this.key);
	    }
	    if (this.hasValue) {
	      i += c.Ԩ(2, this.value);
	    }
	    if (this.hasLabel) {
	      i += c.Ԩ(3, this.label);
	    }
	    this.cachedSize = i;
	    return i;
	  }
	}
