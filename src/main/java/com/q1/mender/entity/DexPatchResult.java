package com.q1.mender.entity;

/**
 * Dex part of a patch result.
 */
public class DexPatchResult extends BaseResult {
}
