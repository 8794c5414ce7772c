// Stand-in for the Facebook SDK's share result, handed to a share callback's onSuccess. No share
// ever completes here, so none is made.
package sharing;

public class ShareResult {
}
