/*
 * Holds an int stored in type2 and a content string, as fields 1 and 2, each with a has-flag.
 * mergeFrom reads them from a ProtoReader, writeTo emits the flagged ones, and
 * computeSerializedSize caches their total in cachedSize for getSerializedSize.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;

public final class TypedContentMessage extends ProtoMessage {
	  public boolean hasType;
	  /**
	   * hasType is the presence flag for this field.
	   */
	  public int type2 = 0;
	  public boolean hasContent;
	  public String content = "";
	  public int cachedSize = -1;
	  
	  @Override
	  public int getSerializedSize()
	  {
	    if (this.cachedSize < 0) {
	      computeSerializedSize();
	    }
	    return this.cachedSize;
	  }
	  
	  
	  
	  
	  public TypedContentMessage()
	  {
	    super(4);
	  }
	  
	  
	
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    for (;;)
	    {
	      // 8 is field 1 as a varint and 18 is field 2 as a length-delimited string; a later
	      // duplicate overwrites an earlier one.
	      int i = reader.readTag();
	      if (i == 0) {
	        break;
	      }
	      if (i == 8)
	      {
	        i = reader.readInt32();
	        this.hasType = true;
	        this.type2 = i;
	      }
	      else if (i == 18)
	      {
	        String str = reader.readString();
	        this.hasContent = true;
	        this.content = str;
	      }
	      else if (!reader.skipField(i))
	      {
	        // A tag that skipField rejects ends the read with the fields parsed so far.
	        break;
	      }
	    }
	    return this;
	  }
	  
	  
	  @Override
	  public void writeTo(c output)
	    throws IOException
	  {
	    if (this.hasType) {
	      output.ԭ(1, this.type2);
	    }
	    if (this.hasContent) {
	      output.Ԯ(2, this.content);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasType) {
	      i = 0 + c.Ϳ(1, this.type2);
	    }
	    if (this.hasContent) {
	      i += c.Ԩ(2, this.content);
	    }
	    this.cachedSize = i;
	    return i;
	  }
	  
}
