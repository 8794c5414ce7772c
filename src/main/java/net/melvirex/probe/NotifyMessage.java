/*
 * Holds a title, a content string and an optional nested TimeWindowConfig, as fields 1 to 3 with
 * has-flags. mergeFrom parses the nested config through reader.readMessage into a new instance.
 * writeTo and computeSerializedSize hand the config object to the output for field 3, and
 * computeSerializedSize caches the total in cachedSize.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;

public final class NotifyMessage extends ProtoMessage {
	  public boolean hasTitle;
	  public String title = "";
	  public boolean hasContent;
	  public String content = "";
	  public boolean hasTimeWindow;
	  /**
	   * Stays null until mergeFrom or a caller sets it. writeTo and computeSerializedSize read it
	   * only when hasTimeWindow is set.
	   */
	  public TimeWindowConfig timeWindow = null;
	  public int cachedSize = -1;
	  
	  @Override
	  public int getSerializedSize()
	  {
	    if (this.cachedSize < 0) {
	      computeSerializedSize();
	    }
	    return this.cachedSize;
	  }
	  
	  
	  
	  
	  public NotifyMessage()
	  {
	    super(4);
	  }
	  
	  
	 
	  
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    for (;;)
	    {
	      // 10 and 18 are string fields 1 and 2, and 26 is field 3 holding an embedded message.
	      int i = reader.readTag();
	      if (i == 0) {
	        break;
	      }
	      if (i == 10)
	      {
	        String title = reader.readString();
	        this.hasTitle = true;
	        this.title = title;
	      }
	      else if (i == 18)
	      {
	        String content = reader.readString();
	        this.hasContent = true;
	        this.content = content;
	      }
	      else if (i == 26)
	      {
	        // A new TimeWindowConfig is filled for each tag 26, so a second occurrence replaces
	        // the first rather than merging into it.
	        TimeWindowConfig config = new TimeWindowConfig();
	        reader.readMessage(config);
	        this.hasTimeWindow = true;
	        this.timeWindow = config;
	      }
	      else if (!reader.skipField(i))
	      {
	        // Stops on a tag that skipField rejects, and returns what was read.
	        break;
	      }
	    }
	    return this;
	  }
	  
	  
	  @Override
	  public void writeTo(c output)
	    throws IOException
	  {
	    if (this.hasTitle) {
	      output.Ԯ(1, this.title);
	    }
	    if (this.hasContent) {
	      output.Ԯ(2, this.content);
	    }
	    if (this.hasTimeWindow) {
	      output.֏(3, this.timeWindow);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasTitle) {
	      i = 0 + c.Ԩ(1, this.title);
	    }
	    if (this.hasContent) {
	      i += c.Ԩ(2, this.content);
	    }
	    if (this.hasTimeWindow) {
	      i += c.Ԫ(3, this.timeWindow);
	    }
	    this.cachedSize = i;
	    return i;
	  }
	}
