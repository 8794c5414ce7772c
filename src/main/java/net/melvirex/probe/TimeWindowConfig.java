/*
 * Holds an optional flag and three ints: startHour, endHour and duration. They use field numbers
 * 1, 3, 4 and 5, so field 2 is not used. mergeFrom reads them from a ProtoReader, writeTo emits
 * the flagged ones, and computeSerializedSize stores their total in cachedSize for
 * getSerializedSize. NotifyMessage and PushCommandMessage embed instances of it as a nested field.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;

public final class TimeWindowConfig extends ProtoMessage {
	  public boolean hasEnabled;
	  public boolean enabled = false;
	  public boolean hasStartHour;
	  public int startHour = 0;
	  public boolean hasEndHour;
	  public int endHour = 0;
	  public boolean hasDuration;
	  public int duration = 0;
	  /**
	   * -1 means not yet computed; getSerializedSize fills it on first use.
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
	  
	  
	  
	  
	  public TimeWindowConfig()
	  {
	    super(4);
	  }
	  
	  
	 
	  
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    for (;;)
	    {
	      // 8 is field 1 as a varint, and 24, 32 and 40 are fields 3, 4 and 5 (3 << 3 = 24). A tag
	      // 16 for field 2 has no case and goes to skipField.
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
	      else if (i == 24)
	      {
	        i = reader.readInt32();
	        this.hasStartHour = true;
	        this.startHour = i;
	      }
	      else if (i == 32)
	      {
	        i = reader.readInt32();
	        this.hasEndHour = true;
	        this.endHour = i;
	      }
	      else if (i == 40)
	      {
	        i = reader.readInt32();
	        this.hasDuration = true;
	        this.duration = i;
	      }
	      else if (!reader.skipField(i))
	      {
	        // Stops reading when skipField returns false, and keeps the fields set so far.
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
	    if (this.hasStartHour) {
	      // Field numbers 3, 4 and 5 here must match the tags 24, 32 and 40 that mergeFrom
	      // accepts.
	      output.ԭ(3, this.startHour);
	    }
	    if (this.hasEndHour) {
	      output.ԭ(4, this.endHour);
	    }
	    if (this.hasDuration) {
	      output.ԭ(5, this.duration);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasEnabled) {
	      i = 0 + c.ԫ(1, this.enabled);
	    }
	    if (this.hasStartHour) {
	      i += c.Ϳ(3, this.startHour);
	    }
	    if (this.hasEndHour) {
	      i += c.Ϳ(4, this.endHour);
	    }
	    if (this.hasDuration) {
	      i += c.Ϳ(5, this.duration);
	    }
	    this.cachedSize = i;
	    return i;
	  }
	}
