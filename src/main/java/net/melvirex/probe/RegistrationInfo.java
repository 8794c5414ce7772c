/*
 * Holds six optional string fields, appId, token, regId, alias, topic and account, as fields 1 to
 * 6, each with a flag marking it as present. mergeFrom reads them from a ProtoReader. writeTo
 * emits only flagged fields in field-number order. computeSerializedSize sums the same fields and
 * caches the result in cachedSize, which getSerializedSize reuses while it is not negative.
 * setRegId is the only setter and sets regId together with its flag.
 */
package net.melvirex.probe;

import com.xiaomi.push.c;

import java.io.IOException;

public final class RegistrationInfo extends ProtoMessage {
	  public boolean hasAppId;
	  public String appId = "";
	  public boolean hasToken;
	  public String token = "";
	  public boolean hasRegId;
	  public String regId = "";
	  public boolean hasAlias;
	  public String alias = "";
	  public boolean hasTopic;
	  public String topic = "";
	  public boolean hasAccount;
	  public String account = "";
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
	  
	 
	  
	  public RegistrationInfo()
	  {
	    super(4);
	  }
	  
	  
	  
	  @Override
	  public ProtoMessage mergeFrom(ProtoReader reader)
	    throws IOException
	  {
	    for (;;)
	    {
	      // Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6, each with wire type 2. For example,
	      // 42 = 5 << 3 | 2 selects topic.
	      int i = reader.readTag();
	      if (i == 0) {
	        break;
	      }
	      if (i == 10)
	      {
	        String appId = reader.readString();
	        this.hasAppId = true;
	        this.appId = appId;
	      }
	      else if (i == 18)
	      {
	        String token = reader.readString();
	        this.hasToken = true;
	        this.token = token;
	      }
	      else if (i == 26)
	      {
	        String regId = reader.readString();
	        this.hasRegId = true;
	        this.regId = regId;
	      }
	      else if (i == 34)
	      {
	        String alias = reader.readString();
	        this.hasAlias = true;
	        this.alias = alias;
	      }
	      else if (i == 42)
	      {
	        String topic = reader.readString();
	        this.hasTopic = true;
	        this.topic = topic;
	      }
	      else if (i == 50)
	      {
	        String account = reader.readString();
	        this.hasAccount = true;
	        this.account = account;
	      }
	      else if (!reader.skipField(i))
	      {
	        // An unknown tag that skipField rejects ends the loop, leaving the fields already read
	        // in place.
	        break;
	      }
	    }
	    return this;
	  }
	  
	  
	  @Override
	  public void writeTo(c output)
	    throws IOException
	  {
	    // The write order follows field numbers 1 to 6, the same order computeSerializedSize uses.
	    if (this.hasAppId) {
	      output.Ԯ(1, this.appId);
	    }
	    if (this.hasToken) {
	      output.Ԯ(2, this.token);
	    }
	    if (this.hasRegId) {
	      output.Ԯ(3, this.regId);
	    }
	    if (this.hasAlias) {
	      output.Ԯ(4, this.alias);
	    }
	    if (this.hasTopic) {
	      output.Ԯ(5, this.topic);
	    }
	    if (this.hasAccount) {
	      output.Ԯ(6, this.account);
	    }
	  }
	  
	  @Override
	  public int computeSerializedSize()
	  {
	    int i = 0;
	    if (this.hasAppId) {
	      i = 0 + c.Ԩ(1, this.appId);
	    }
	    if (this.hasToken) {
	      i += c.Ԩ(2, this.token);
	    }
	    if (this.hasRegId) {
	      i += c.Ԩ(3, this.regId);
	    }
	    if (this.hasAlias) {
	      i += c.Ԩ(4, this.alias);
	    }
	    if (this.hasTopic) {
	      i += c.Ԩ(5, this.topic);
	    }
	    if (this.hasAccount) {
	      i += c.Ԩ(6, this.account);
	    }
	    this.cachedSize = i;
	    return i;
	  }
	  
	  /**
	   * Returns this so the call can be chained, and sets hasRegId so writeTo includes the value.
	   */
	  public RegistrationInfo setRegId(String regId)
	  {
	    this.hasRegId = true;
	    this.regId = regId;
	    return this;
	  }
	}
