package ad.config;

/**
 * Settings handed to an ad network plugin when it loads. No setting is defined yet.
 */
public interface AdConfig {
}
