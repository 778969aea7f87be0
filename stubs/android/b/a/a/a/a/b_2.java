package b.a.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the secure-preferences builder that AppConfig.readConfigFile chains: context, two
 * flags, file name, password, then build. It hands back the named preferences file; the stand-in
 * does not encrypt, so the flags and the password change nothing.
 */
public class b_2 {
    private Context context;
    private String name;

    public b_2 a(Context context) {
        this.context = context;
        return this;
    }

    public b_2 a(boolean flag) {
        return this;
    }

    public b_2 b(boolean flag) {
        return this;
    }

    public b_2 b(String name) {
        this.name = name;
        return this;
    }

    public b_2 a(String password) {
        return this;
    }

    public SharedPreferences a() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
