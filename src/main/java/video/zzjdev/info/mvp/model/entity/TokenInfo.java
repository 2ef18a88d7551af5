/*
 * Read-only: there is no setter, so only reflective mapping can fill token.
 */
package video.zzjdev.info.mvp.model.entity;

/**
 * Reply of account/getToken/v2: the storage upload token for one avatar upload.
 */
public class TokenInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
