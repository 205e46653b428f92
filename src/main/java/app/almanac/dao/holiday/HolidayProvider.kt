package app.almanac.dao.holiday

interface HolidayProvider {

}
