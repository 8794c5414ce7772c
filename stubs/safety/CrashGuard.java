// Stand-in for the Facebook SDK's crash shield under the name these callers use; it is
// shield.Safety.
package safety;

import shield.Safety;

public class CrashGuard extends Safety {
}
