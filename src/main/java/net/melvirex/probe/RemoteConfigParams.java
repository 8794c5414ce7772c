package net.melvirex.probe;

/**
 * Remote config parameters handed to the privacy checks; none are read yet.
 */
public class RemoteConfigParams {
}
