package ad.support;

/**
 * Settings of the domain resolver. No setting is defined yet.
 */
public class ResolverConfig {
}
