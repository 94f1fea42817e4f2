module.exports = {
  '/xuml': { target: process.env.XUML_SERVICE_URL || 'http://localhost:8080', secure: false }
};
