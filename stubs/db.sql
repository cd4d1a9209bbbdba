-- 替身数据库(H2)的表：只建两个查询读取的列
CREATE TABLE IF NOT EXISTS t_eticket (id INT IDENTITY PRIMARY KEY, f_charge_type VARCHAR(50), f_bill_state VARCHAR(50), f_operate_date TIMESTAMP);
CREATE TABLE IF NOT EXISTS t_ticketrelated (f_sell_id INT, f_eticket_id INT);
CREATE TABLE IF NOT EXISTS t_handplan (id INT IDENTITY PRIMARY KEY, f_user_name VARCHAR(50), f_userinfo_code VARCHAR(50),
    f_hand_date DATE, f_oughtfee DECIMAL(12, 2), f_last_tablebase DECIMAL(12, 2), f_oughtamount DECIMAL(12, 2),
    f_tablebase DECIMAL(12, 2), f_inputtor VARCHAR(50), f_stairprice_id INT, f_sign_path VARCHAR(255), f_hand_path VARCHAR(255));
CREATE TABLE IF NOT EXISTS t_detailprice (f_stairprice_id INT, f_price_name VARCHAR(50), f_price DECIMAL(12, 4));
CREATE TABLE IF NOT EXISTS t_files (f_filename VARCHAR(255), f_downloadpath VARCHAR(255));
CREATE SCHEMA IF NOT EXISTS dbo;
CREATE ALIAS IF NOT EXISTS dbo.f_num_chn FOR 'com.telvalia.sql.SqlServer.numChn';
