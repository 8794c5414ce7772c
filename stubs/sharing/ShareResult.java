// Stand-in for the Facebook SDK's share result, handed to a share callback's onSuccess when the
// share stand-in (widget.NativeShareTarget) has shown its content.
package sharing;

public class ShareResult {
}
