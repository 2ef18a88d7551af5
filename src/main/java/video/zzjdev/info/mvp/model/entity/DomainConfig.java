/*
 * Holds one list of address strings in the reply's order; null until set.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * Server addresses to use instead of the built-in ones.
 */
public class DomainConfig {
    private List<String> domain;

    public List<String> getDomain() {
        return domain;
    }

    public void setDomain(List<String> domain) {
        this.domain = domain;
    }
}
