// Stand-in for a runtime-permission helper library's requester: asks the activity for the
// permissions that are not granted yet, through a headless fragment, and emits one u37f_2 per
// permission before completing.
package u490;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import u1ad.u781_2;

public class u52a {

    private static final String TAG = "u490.u52a";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public u52a(Activity activity) {
        this.activity = activity;
    }

    public u781_2<u37f_2> Ϳ(final String... permissions) {
        return new u781_2<>(Observable.<u37f_2>create(emitter -> activity.runOnUiThread(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new u37f_2(permission, true));
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.emitter = emitter;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        })));
    }

    /**
     * Receives the answer of the permission dialog and removes itself.
     */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<u37f_2> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                emitter.onNext(new u37f_2(permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
