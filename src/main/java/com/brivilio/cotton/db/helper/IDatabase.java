package com.brivilio.cotton.db.helper;

import java.util.List;

/**
 * 数据库操作接口
 *
 */
public interface IDatabase<T> {


    /**
     * 保存一条数据到数据库中
     *
     * @param t
     */
    public void save(T t);

    /**
     * 保存一个数据集合数据到数据库当中
     *
     * @param datas
     */
    public void save(List<T> datas);

    /**
     * 从数据库中删除一条数据
     *
     * @param position
     */
    public void delete(int position);

    /**
     * 根据条件将一条数据删除
     *
     * @param condition
     *            : whereClause和whereArgs的组合
     */
    public void delete(String condition);

    /**
     * 更新一条数据的信息
     *
     * @param t
     */
    public void update(T t);

    /**
     * 从数据库当中查询一个条目的数据
     *
     * @param position
     *            : 要查询第几个条目
     */
    public T query(int position);

    /**
     * 查询全部数据
     */
    public List<T> query();
}
