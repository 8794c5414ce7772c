/*
 * Value holding a response status and how long to wait before the next request. Equality and
 * hashing are defined over the ResponseBase getters, so it matches any ResponseBase that carries
 * the same two values.
 */
package transport.backend;

public final  class BackendResponse extends ResponseBase {
    public final ResponseBase.Status status;
    public final long nextRequestWaitMillis;

    public BackendResponse(ResponseBase.Status status, long nextRequestWaitMillis) {
        // Status must not be null, because equals and hashCode dereference it without checks.
        if (status == null) {
            throw new NullPointerException("Null status");
        } else {
            this.status = status;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ResponseBase)) {
            return false;
        } else {
            ResponseBase response = (ResponseBase)o;
            return this.status.equals(response.getStatus()) && this.nextRequestWaitMillis == response.getNextRequestWaitMillis();
        }
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.status.hashCode();
        h *= 1000003;
        long nextRequestWaitMillis = this.nextRequestWaitMillis;
        // Folds the 64-bit wait into 32 bits by XORing its high and low halves, as Long.hashCode
        // does; for example, 1L<<32 contributes 1.
        h ^= (int)(nextRequestWaitMillis ^ nextRequestWaitMillis >>> 32);
        return h;
    }

    @Override
    public String toString() {
        return "BackendResponse{" +
                "status=" + this.status + ", " +
                "nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }

    @Override
    public long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public ResponseBase.Status getStatus() {
        return this.status;
    }

}
