package com.ixlalor.searchplus.dao;

/**
 * Common type of the data sources a content search repo reads through.
 */
public abstract class BaseDao {
}
